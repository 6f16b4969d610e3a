/*
 * An edit-text preference whose row title is driven by a LiveData string: setTextValue stores the
 * text, and each bind attaches an observer that writes it into the row's title view. The context
 * must be a LifecycleOwner, since the bind casts it.
 */
package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.EditTextPreference;

import com.melsatro.app.R;

import androidx.preference.PreferenceViewHolder;

public class CustomEditTextPreference extends EditTextPreference {
        public final MutableLiveData<String> liveValue = new MutableLiveData<>();
        public TextView summaryView;

        public CustomEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomEditTextPreference(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomEditTextPreference(Context context) {
            super(context, null);
        }

        public final void setTextValue(String text) {
            liveValue.setValue(text);
        }

        @Override
        public final void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            summaryView = (TextView) holder.itemView.findViewById(R.id.app_prefs_preference_title);
            // Observers from earlier binds are dropped first; the lambda reads the shared field
            // when it runs, so updates always go to the view found in the latest bind, and setText
            // throws if the layout lacks that id.
            liveValue.removeObservers((LifecycleOwner) getContext());
            liveValue.observe((LifecycleOwner) getContext(), t -> summaryView.setText(t));
        }
    }
