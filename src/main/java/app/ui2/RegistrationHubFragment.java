/*
 * Shows a hub of three buttons and decides where leaving leads. In onCreate the fragment registers
 * itself as its RegistrationActivity's backHandler, and onCreateView wires each button to a
 * NavigationClickListener with its mode. fromManageScreen comes from the isFromManageScreen
 * argument and chooses whether leaving opens CameraActivity first or only finishes the activity.
 * showFragment swaps the hub in the setting_screen container for a child screen.
 */
package app.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.ManageCallbacks;
import app.config.PreferenceHelper;
import com.melsatro.app.CameraActivity;
import com.melsatro.app.R;
import com.melsatro.app.RegistrationActivity;

public class RegistrationHubFragment extends Fragment implements ManageCallbacks {
    public Button continueButton, laterButton, backButton;
    /**
     * Stays false unless the arguments carry isFromManageScreen set to true. It is read only when
     * back is handled, after onCreateView has set it.
     */
    public boolean fromManageScreen = false;

    public static void showFragment(RegistrationHubFragment frag, Fragment fragment) {
        FragmentManager supportFragmentManager = frag.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Uses the hub's parent fragment manager, so the new screen takes the hub's place in
        // setting_screen. addToBackStack(null) lets back pop to the hub again.
        fragmentTransaction.replace(R.id.setting_screen, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public final void handleBackPressed() {
        if (!fromManageScreen) {
            // To open camera.
            startActivity(new Intent(getContext(), CameraActivity.class));
            // Finishing after starting CameraActivity takes this activity off the task, so back
            // from the camera does not come here.
            requireActivity().finish();
        } else {
            requireActivity().finish();
        }

    }


    @Override
    public final void onCreate(Bundle bundle) {
        // The cast after this call throws ClassCastException under any host other than
        // RegistrationActivity, so the fragment can only live there.
        super.onCreate(bundle);
        // registers this fragment with the hosting activity
        ((RegistrationActivity) i()).backHandler = this;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_registration_3, container, false);

        //assigning XML widgets to java variables
        continueButton = view.findViewById(R.id.web_sharing);
        // continueButton comes from the layout id web_sharing and backButton from
        // bluetooth_sharing; the ids do not follow the roles.
        laterButton = view.findViewById(R.id.btn_later);
        backButton = view.findViewById(R.id.bluetooth_sharing);

        //listeners for the page buttons
        continueButton.setOnClickListener(new NavigationClickListener(this, 0));
        SharedPreferences sharedPrefs = PreferenceHelper.getPreferences(i());
        if (sharedPrefs != null) {
            String auth = sharedPrefs.getString("authentication", "");
        }
        // By NavigationClickListener's switch, later (mode 1) runs handleBackPressed and back
        // (mode 2) opens SelectionFragment.
        laterButton.setOnClickListener(new NavigationClickListener(this, 1));
        backButton.setOnClickListener(new NavigationClickListener(this, 2));

        //reads from the arguments whether this screen was opened from the manage screen
        if (getArguments() != null) {
            // A missing key keeps false. This value is set before the view is returned, so any
            // click sees it.
            fromManageScreen = getArguments().getBoolean("isFromManageScreen", false);
        }
        return view;
    }

    /** getActivity() as an AppCompatActivity. */
    public final AppCompatActivity i() {
        // Null while the fragment is detached; onCreate and onCreateView both run while it is
        // attached.
        return (AppCompatActivity) getActivity();
    }
}
