/*
 * Carries a percent and updates owner's progress bar and version label with it; kinds other than 1
 * do nothing.
 */
package app.widget;

import app.ui2.AboutFragment;

/** Posted on the main thread by the update download: kind 1 shows the percent done. */
public final class ProgressRunnable implements Runnable {
    public final int percent;
    public final int kind;
    public final AboutFragment owner;

    public ProgressRunnable(int percent, int kind, AboutFragment owner) {
        this.percent = percent;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 1) {
            owner.progressBar.setProgress(percent);
            // With percent 42, the bar is set to 42 and the label reads "Downloading... 42%".
            owner.versionText.setText("Downloading... " + percent + "%");
        }
    }
}
