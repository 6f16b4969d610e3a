/*
 * Handles clicks on the start-up screen by mode. Mode 0 marks step one done and recomputes the
 * current step. Mode 1 clears step one and shows the step dialog wired to mode 3. Mode 2 saves the
 * checkbox for step two or three, then advances or opens the camera. Mode 3, or any other value,
 * closes the dialog and leaves the app.
 */
package app.ui2;

import android.view.View;

public final class StartUpClickListener implements View.OnClickListener
{
    public final StartUpFragment fragment;
    public final int mode;

    public StartUpClickListener(StartUpFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }
    public final void onClick(View view) {
        switch (this.mode) {
        case 0: {
            final StartUpFragment startUpFragment = this.fragment;
            // The flag is written before it is read back, so currentStep is at least 1 here. For
            // example, with step2_done true and step3_done false it becomes 2.
            startUpFragment.prefs().edit().putBoolean("step1_done", true).apply();
            int currentStep;
            if (!startUpFragment.prefs().getBoolean("step1_done", false)) {
                currentStep = 0;
            } else if (!startUpFragment.prefs().getBoolean("step2_done", false)) {
                currentStep = 1;
            } else if (!startUpFragment.prefs().getBoolean("step3_done", false)) {
                currentStep = 2;
            } else {
                currentStep = 3;
            }
            startUpFragment.currentStep = currentStep;
            // updateStepView maps step 3 back to 2 before indexing the three titles, and starts
            // the camera.
            startUpFragment.updateStepView();
            break;
        }
        case 1: {
            final StartUpFragment startUpFragment = this.fragment;
            // With step1_done cleared, the next onCreateView starts again at step zero.
            startUpFragment.prefs().edit().putBoolean("step1_done", false).apply();
            final StartUpFragment dialogOwner = this.fragment;
            // The dialog's listener is replaced on each click, so its button always runs the mode
            // 3 exit path below.
            dialogOwner.stepDialog.clickListener = new StartUpClickListener(dialogOwner, 3);
            this.fragment.stepDialog.setCancelable(false);
            this.fragment.stepDialog.show();
            break;
        }
        case 2: {
            final StartUpFragment startUpFragment = this.fragment;
            // On step 1 the checkbox is saved as step2_done and the view moves to step 2. On step
            // 2 it is saved as step3_done and the camera opens even if the box is unchecked. On
            // step 0 nothing happens.
            if (startUpFragment.currentStep == 1) {
                final boolean checked = startUpFragment.stepCheckBox.isChecked();
                startUpFragment.prefs().edit().putBoolean("step2_done", checked).apply();
                final StartUpFragment current = this.fragment;
                if (current.currentStep < 2) {
                    ++current.currentStep;
                    current.updateStepView();
                }
            }
            else {
                final StartUpFragment current = this.fragment;
                if (current.currentStep == 2) {
                    final boolean stepThreeChecked = current.stepCheckBox.isChecked();
                    current.prefs().edit().putBoolean("step3_done", stepThreeChecked).apply();
                    this.fragment.startCameraActivity();
                }
            }
            break;
        }
        // While the fragment still has its activity, the whole task is finished. System.exit runs
        // only when getActivity() is null.
        default: {
            final StartUpFragment startUpFragment = this.fragment;
            startUpFragment.stepDialog.dismiss();
            if (startUpFragment.getActivity() != null) {
                startUpFragment.getActivity().finishAffinity();
                startUpFragment.getActivity().finish();
            }
            else {
                System.exit(0);
            }
            break;
        }
        }

    }
}
