package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.A_2;
import androidx.lifecycle.s_2;
import androidx.preference.SwitchPreference;

import com.melsatro.app.R;

import u0.v_2;

/**
 * Switch preference whose title view is set by the callback registered on liveValue at each bind.
 */
public class CustomSwitchPreference extends SwitchPreference {
        public final A_2<String> liveValue = new A_2<>();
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
            liveValue.j("Whether to dim screen when recording or not. <off>");
        }

        @Override
        public final void onBindViewHolder(v_2 holder) {
            super.onBindViewHolder(holder);
            // Held in a field read by the callback at run time, so text goes to the view from the
            // most recent bind.
            summaryView = (TextView) holder.a.findViewById(R.id.app_prefs_preference_title);
            liveValue.e((s_2) A, t -> summaryView.setText(t));
        }
    }
