/*
 * Keeps a Toast on screen longer than its own duration by calling show every 100 ms until the
 * total time runs out, then cancels it.
 */
package app.ui2;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.melsatro.app.ManageActivity;

public final class DialogCountdownTimer extends CountDownTimer {
        public final Object target;
        /**
         * With 0, target is a ManageActivity whose toast field is read at each tick, so replacing
         * that field changes which toast is shown; with 1, target is the Toast itself.
         */
        public final int mode;

        public DialogCountdownTimer(ManageActivity activity, long totalTimeInMillis) {
            super(totalTimeInMillis, 100);
            mode=0;
            target = activity;
        }

        public DialogCountdownTimer(long totalTimeInMillis, Toast toast) {
            super(totalTimeInMillis, 100);
            mode=1;
            target = toast;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            switch (mode) {
                case 0:
                    ((ManageActivity)target).toast.show();
                    return;

                default:
                    ((Toast)target).show();
                    return;
            }
        }

        @Override
        public final void onFinish() {
            switch (mode) {
                case 0:
                    ((ManageActivity) target).toast.cancel();
                    return;

                default:
                    ((Toast) target).cancel();
                    return;
            }
        }

    }
