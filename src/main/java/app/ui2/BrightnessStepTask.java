/*
 * Runnable that advances the dimming by one step: it calls adjustBrightnessStep with step + 1 and
 * the same amount per step.
 */
package app.ui2;

import com.melsatro.app.CameraActivity;

/** Next step of the screen dimming, 100 ms after the previous one. */
public final class BrightnessStepTask implements Runnable {
    public final CameraActivity activity;
    public final int step;
    public final float brightnessStep;

    public BrightnessStepTask(CameraActivity activity, int step, float brightnessStep) {
        this.activity = activity;
        this.step = step;
        this.brightnessStep = brightnessStep;
    }

    @Override
    public void run() {
        // The step number is fixed at construction, so a task made with step 3 passes 4.
        activity.adjustBrightnessStep(step + 1, brightnessStep);
    }
}
