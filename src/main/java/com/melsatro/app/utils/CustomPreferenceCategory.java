/*
 * A preference category whose bind clears the text of the row's title view after the standard
 * bind, leaving an empty title. The layout must contain that id, or setText throws.
 */
package com.melsatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;

import com.melsatro.app.R;

import androidx.preference.PreferenceViewHolder;

public class CustomPreferenceCategory extends PreferenceCategory {
        public CustomPreferenceCategory(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public final void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            TextView summaryView = (TextView) holder.itemView.findViewById(R.id.app_prefs_preference_title);
          summaryView.setText("");
        }
    }
