package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.melsatro.app.R;

import androidx.preference.PreferenceViewHolder;

public class CustomListPreference extends ListPreference {
        public final MutableLiveData<String> liveValue = new MutableLiveData<>();

        public CustomListPreference(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Default value and key under their short names. */
        public Object T;
        public String L;

        @Override
        protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
            super.onAttachedToHierarchy(preferenceManager);
            L = getKey();
        }

        public final void F(CharSequence[] entries) {
            setEntries(entries);
        }

        public final void G(CharSequence[] entryValues) {
            setEntryValues(entryValues);
        }

        public final void H(String value) {
            setValue(value);
        }

        public final void v(boolean enabled) {
            setEnabled(enabled);
        }

        public final boolean g() {
            return isEnabled();
        }

        public final void setListValue(String text) {
            liveValue.setValue(text);
        }

        @Override
        public final void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            // Kept local, so the callback writes to the view found in this bind; the callback of
            // an earlier bind is removed first. The layout must contain this id, or setText throws.
            TextView summaryView = (TextView) holder.itemView.findViewById(R.id.app_prefs_preference_title);
            liveValue.removeObservers((LifecycleOwner) getContext());
            liveValue.observe((LifecycleOwner) getContext(), t -> summaryView.setText(t));
        }
    }
