/*
 * A switch preference with a note line driven by a LiveData string: setNoteText stores the text,
 * and each bind attaches an observer that writes it into the row's title view. The context must be
 * a LifecycleOwner, since the bind casts it.
 */
package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.SwitchPreference;

import com.melsatro.app.R;

import androidx.preference.PreferenceViewHolder;

public class CustomSwitchPreference extends SwitchPreference {
        public final MutableLiveData<String> liveValue = new MutableLiveData<>();
        public TextView summaryView;

        public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomSwitchPreference(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomSwitchPreference(Context context) {
            super(context, null);
        }

        public final void setNoteText(String text) {
            liveValue.setValue(text);
        }

        @Override
        public final void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            summaryView = (TextView) holder.itemView.findViewById(R.id.app_prefs_preference_title);
            // Earlier observers are removed before a new one is added; the lambda reads the
            // summaryView field when it fires, so it writes to the view from the most recent bind.
            liveValue.removeObservers((LifecycleOwner) getContext());
            liveValue.observe((LifecycleOwner) getContext(), t -> summaryView.setText(t));
        }
    }
