package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.lifecycle.A_2;
import androidx.lifecycle.s_2;
import androidx.preference.EditTextPreference;

import com.melsatro.app.R;

import u0.v_2;

/**
 * Edit-text preference whose title view is set by the callback registered on liveValue at each
 * bind.
 */
public class CustomEditTextPreference extends EditTextPreference {
        public final A_2<String> liveValue = new A_2<>();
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
            liveValue.j(text);
        }

        @Override
        public final void onBindViewHolder(v_2 holder) {
            super.onBindViewHolder(holder);
            // Stored in a field that the callback reads when it runs, so text goes to the view
            // from the latest bind.
            summaryView = (TextView) holder.a.findViewById(R.id.app_prefs_preference_title);
            liveValue.e((s_2) A, t -> summaryView.setText(t));
        }
    }
