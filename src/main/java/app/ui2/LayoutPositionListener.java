/*
 * One-shot layout listener that, after the row is laid out, records its height and moves the
 * bottom bar and grid overlay down to half of it. Results go into single-element arrays supplied
 * by the caller, which can read them afterwards.
 */
package app.ui2;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.melsatro.app.CameraActivity;

public final class LayoutPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CameraActivity activity;
    public final float[] halfHeights;
    public final int[] heights;
    public final LinearLayout layout;
    public final float[] ratios;
    
    public LayoutPositionListener(CameraActivity activity, LinearLayout row, int[] heights, float[] halfHeights, float[] ratios) {
        this.activity = activity;
        this.layout = row;
        this.heights = heights;
        this.halfHeights = halfHeights;
        this.ratios = ratios;
    }
    
    public final void onGlobalLayout() {
        LinearLayout row = layout;
        // Removed first so the work runs once, and later layouts do not move the views again.
        row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        heights[0] = row.getHeight();
        int h = heights[0];
        halfHeights[0] = h * 0.5F;
        // Equals 0.5 for any non-zero height, for example 400/800; a zero height gives 0/0, which
        // is NaN.
        ratios[0] = halfHeights[0] / h;
        // For an 800 px row, both views are placed at y 400.
        activity.bottomBar.setY(halfHeights[0]);
        activity.gridOverlay.setY(halfHeights[0]);
    }
}
