/*
 * Shows text in the bold sans-serif family.
 */
package com.melsatro.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView in bold, used for screen titles. */
public class RobotoBold extends AppCompatTextView {
    public RobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super, so the bold face replaces any typeface chosen by the XML
        // attributes.
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
