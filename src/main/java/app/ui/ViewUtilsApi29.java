/*
 * Sets all four edges in one platform call instead of four separate setters.
 */
package app.ui;

import android.view.View;

/** ViewUtilsImpl on API 29+, where View.setLeftTopRightBottom is public. */
public class ViewUtilsApi29 extends ViewUtilsImpl {
    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
