/*
 * Runnable whose mode picks one of two paths, each posting a DeferredAction to the UI thread and
 * then scheduling a layout runnable 500 ms later. Mode 0 uses DeferredAction(2, this) with
 * layoutHandler and layoutRunnable; any other mode uses DeferredAction(3, this) with
 * layoutHandler2 and layoutRunnable2.
 */
package app.ui2;

import com.melsatro.app.CameraActivity;

public final class DelayedStatusUpdater implements Runnable {
    public final CameraActivity activity;
    public final int[] offsets;
    public final int mode;
    
    public DelayedStatusUpdater(CameraActivity activity, int[] offsets, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.offsets = offsets;
    }
    
    public final void run() {
        switch (mode) {
            default:
                DeferredAction action = new DeferredAction(3, this);
                CameraActivity activity = this.activity;
                activity.runOnUiThread(action);
                activity.layoutHandler2.postDelayed(activity.layoutRunnable2, 500L);
                return;
            case 0: break;
        }
        DeferredAction action = new DeferredAction(2, this);
        CameraActivity activity = this.activity;
        activity.runOnUiThread(action);
        activity.layoutHandler.postDelayed(activity.layoutRunnable, 500L);
    }
}
