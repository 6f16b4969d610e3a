/*
 * Mode 0 formats the time since the session started into the activity's shared durationText, then
 * posts a mode 1 copy to the UI thread, which shows that text in countText.
 */
package app.ui2;

import java.util.Locale;

public final class ElapsedTimeUpdater implements Runnable {
        public final int mode;
        public final CameraTickTask self;

        public ElapsedTimeUpdater(CameraTickTask self, int mode) {
            this.mode = mode;
            this.self = self;
        }

        @Override
        public final void run() {
            switch (mode) {
                case 0:
                    final long now = System.currentTimeMillis();
                    final long duration = now - self.activity.sessionStartMs;
                    // Hours do not wrap at a day. For example, 3,725,000 ms gives 1, 2 and 5,
                    // shown as 1:02:05.
                    final int hours = (int) (duration / 3600000);
                    final int minutes = (int) (duration % 3600000 / 60000);
                    final int seconds = (int) (duration % 60000 / 1000);
                    self.activity.durationText.setLength(0);
                    self.activity.durationText.append(String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds));
                    self.activity.runOnUiThread(new ElapsedTimeUpdater(self, 1));
                    break;
                default:
                    // Update the UI;
                    self.activity.countText.setText(self.activity.durationText.toString());
                    break;
            }
        }
    }
