/*
 * Runs a three-step start-up flow whose progress is kept in the start_up_step_prefs preferences as
 * step1_done, step2_done and step3_done. onCreateView finds the first unfinished step and shows
 * either the step-one layout or the shared step-two layout with its checkbox restored. It attaches
 * StartUpClickListener modes 0, 1 and 2 to the agree, restart and next buttons. Once all three
 * flags are set it launches CameraActivity. The step dialog created here is dismissed in onDestroy
 * if it is still showing.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import callbacks.ManageCallbacks;
import app.scan.MessageDialog;

import com.melsatro.app.CameraActivity;
import com.melsatro.app.MainActivity;
import com.melsatro.app.R;

public class StartUpFragment extends Fragment implements ManageCallbacks
{
    /**
     * Values 0, 1 and 2 index stepTitles. The value 3 means every step is done, and updateStepView
     * turns it back into 2.
     */
    public int currentStep = 0;
    public LinearLayout stepOneLayout;
    public LinearLayout stepTwoLayout;
    public TextView stepTitleView;
    public Button agreeButton;
    public Button restartButton;
    public CheckBox stepCheckBox;
    public Button nextButton;
    public String[] stepTitles;
    public MessageDialog stepDialog;

    /**
     * Fetches the preferences from the current context on every call, so it throws
     * IllegalStateException when the fragment is not attached.
     */
    public final SharedPreferences prefs() {
        return this.requireContext().getSharedPreferences("start_up_step_prefs", 0);
    }

    public final void updateStepView() {
        // Reaching step 3 launches the camera but still draws step 2's title and layout, which
        // keeps the index inside the three-entry array.
        if (this.currentStep == 3) {
            this.currentStep = 2;
            this.startCameraActivity();
        }

        this.stepTitleView.setText((CharSequence)this.stepTitles[this.currentStep]);
        int step = this.currentStep;
        if (step == 0) {
            this.stepOneLayout.setVisibility(View.VISIBLE);
            this.stepTwoLayout.setVisibility(View.GONE);
        } else if (step == 1 || step == 2) {
            this.stepOneLayout.setVisibility(View.GONE);
            this.stepTwoLayout.setVisibility(View.VISIBLE);
            step = this.currentStep;
            if (step == 1) {
                this.stepCheckBox.setChecked(this.prefs().getBoolean("step2_done", false));
            } else if (step == 2) {
                this.stepCheckBox.setChecked(this.prefs().getBoolean("step3_done", false));
            }
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((MainActivity)this.getActivity()).getClass();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_up, container, false);
        this.stepTitleView = (TextView)view.findViewById(R.id.step_title);
        TextView termsView = (TextView)view.findViewById(R.id.terms_link);
        this.stepOneLayout = (LinearLayout)view.findViewById(R.id.step_one_layout);
        this.agreeButton = (Button)view.findViewById(R.id.btn_agree);
        this.restartButton = (Button)view.findViewById(R.id.btn_restart);
        this.stepTwoLayout = (LinearLayout)view.findViewById(R.id.step_two_layout);
        this.stepCheckBox = (CheckBox)view.findViewById(R.id.step_checkbox);
        this.nextButton = (Button)view.findViewById(R.id.btn_next);

        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        String termsText = this.requireActivity().getString(R.string.terms_declined_message);
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.text = termsText;
        this.stepDialog = messageDialog;
        // Titles are loaded in order, matching currentStep values 0 to 2.
        this.stepTitles = new String[]{this.requireActivity().getString(R.string.step_one_title), this.requireActivity().getString(R.string.step_two_title), this.requireActivity().getString(R.string.step_three_title)};
        boolean stepOneDone = this.prefs().getBoolean("step1_done", false);
        int step;
        // The first false flag in order decides the step, as in StartUpClickListener mode 0. For
        // example, step1_done true and step2_done false gives 1.
        if (!stepOneDone) {
            step = 0;
        } else if (!this.prefs().getBoolean("step2_done", false)) {
            step = 1;
        } else if (!this.prefs().getBoolean("step3_done", false)) {
            step = 2;
        } else {
            step = 3;
        }

        this.currentStep = step;
        // updateStepView starts the camera when all steps are done.
        this.updateStepView();
        this.agreeButton.setOnClickListener(new StartUpClickListener(this, 0));
        this.restartButton.setOnClickListener(new StartUpClickListener(this, 1));
        this.nextButton.setOnClickListener(new StartUpClickListener(this, 2));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.stepDialog;
        if (dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void handleBackPressed() {
        // Back finishes the host activity instead of returning to an earlier step.
        this.requireActivity().finish();
    }

    public final void startCameraActivity() {
        Intent intent = new Intent(this.requireActivity(), CameraActivity.class);
        intent.addFlags(268468224);
        this.startActivity(intent);
        // The left-slide enter and exit animations replace the default transition for this launch.
        this.requireActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
