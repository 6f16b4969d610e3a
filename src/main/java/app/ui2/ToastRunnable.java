/*
 * Shows a "Registration failed." toast for a RegistrationFragment; mode 0 uses the short duration
 * and any other mode the long one.
 */
package app.ui2;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final int mode;
    public final RegistrationFragment owner;

    public ToastRunnable(RegistrationFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

        @Override
        public final void run() {
            // Toast needs a thread with a Looper, so run this on one, typically the main thread.
            switch (this.mode) {
                case 0:
                    Toast.makeText(owner.i(), "Registration failed.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(owner.i(), "Registration failed.", Toast.LENGTH_LONG).show();
                    break;
            }
        }
}
