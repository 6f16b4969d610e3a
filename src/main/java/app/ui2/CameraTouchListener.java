/*
 * Restores normal screen brightness when the user touches a dimmed camera screen, then schedules
 * CameraUiTask kind 2 to run ten seconds later.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.melsatro.app.CameraActivity;

public final class CameraTouchListener implements View.OnTouchListener {
        public final CameraActivity activity;

        public CameraTouchListener(CameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (activity.dimScreen) {
                if(event.getAction() == MotionEvent.ACTION_DOWN && activity.brightnessActive){
                    // Passing null removes every pending callback and message on mainHandler, so
                    // an earlier timer is replaced rather than stacked.
                    activity.mainHandler.removeCallbacksAndMessages(null);
                    activity.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    activity.applyScreenBrightness(activity.screenBrightness);
                    if(!activity.brightnessActive)
                        return false;
                    activity.mainHandler.postDelayed(new CameraUiTask(activity, 2), 10000);
                }
            }
            // Always returns false, so the touch is never consumed and still reaches the view's
            // normal handling.
            return false;
        }
    }
