/*
 * Base version that sets left, top, right and bottom one at a time through the public View
 * setters.
 */
package app.ui;

import android.view.View;

/** Sets a view's frame edges (library internal, androidx.transition ViewUtils). */
public class ViewUtilsImpl {
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
