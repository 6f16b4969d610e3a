package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.A_2;
import androidx.lifecycle.s_2;
import androidx.preference.ListPreference;

import com.melsatro.app.R;

import u0.v_2;

public class CustomListPreference extends ListPreference {
        public final A_2<String> liveValue = new A_2<>();

        public CustomListPreference(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public final void setListValue(String text) {
            liveValue.j(text);
        }

        @Override
        public final void onBindViewHolder(v_2 holder) {
            super.onBindViewHolder(holder);
            // Kept local, so each bind's callback writes to the view found in that bind; the
            // layout must contain this id, or setText throws.
            TextView summaryView = (TextView) holder.a.findViewById(R.id.app_prefs_preference_title);
            liveValue.e((s_2) A, t -> summaryView.setText(t));
        }
    }
