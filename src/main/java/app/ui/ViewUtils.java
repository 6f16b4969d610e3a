/*
 * Routes view layout calls to a platform implementation chosen once, at class load, by SDK level.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * This class provides utilities for manipulating views.
 */
public abstract class ViewUtils {

    public static ViewUtilsImpl IMPL;

    public static final PropertyCompat translationAlphaProperty;

    public static void setLeftTopRightBottom(View view, int left, int top, int right,
            int bottom) {
        ViewUtils.IMPL.setLeftTopRightBottom(view, left, top, right,
                bottom);
    }


    static {
        // SDK 29 and above get ViewUtilsApi29, older levels the base implementation; the two
        // property objects are created in the same static block.
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new ViewUtilsApi29();
        } else {
            IMPL = new ViewUtilsImpl();
        }
        translationAlphaProperty = new PropertyCompat(Float.class, "translationAlpha", 5);
        new PropertyCompat(Rect.class, "clipBounds", 6);
    }
}
