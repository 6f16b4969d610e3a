package app.ui2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import callbacks.ManageCallbacks;
import app.config.PreferenceHelper;
import com.melsatro.app.CameraActivity;
import com.melsatro.app.R;
import com.melsatro.app.RegistrationActivity;

public class RegistrationFragment3 extends Fragment implements ManageCallbacks {
    public Button continueButton, laterButton, backButton;
    public boolean fromManageScreen = false;

    public static void showFragment(RegistrationFragment3 frag, Fragment fragment) {
        FragmentManager supportFragmentManager = frag.m();
        BackStackRecord fragmentTransaction = new BackStackRecord(supportFragmentManager);
        fragmentTransaction.k(R.id.setting_screen, fragment);
        fragmentTransaction.c();
        fragmentTransaction.e(false);
    }

    @Override
    public final void continueToCamera() {
        if (!fromManageScreen) {
            // To open camera.
            O(new Intent(k(), CameraActivity.class));
            H().finish();
        } else {
            H().finish();
        }

    }


    @Override
    public final void r(Bundle bundle) {
        super.r(bundle);
        // registers this fragment with the hosting activity
        ((RegistrationActivity) i()).currentFragment = this;
    }

    @Override
    public final View s(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.fragment_registration_3, container, false);

        //assigning XML widgets to java variables
        continueButton = view.findViewById(R.id.web_sharing);
        laterButton = view.findViewById(R.id.btn_later);
        backButton = view.findViewById(R.id.bluetooth_sharing);

        //listeners for the page buttons
        continueButton.setOnClickListener(new NavigationClickListener(this, 0));
        SharedPreferences sharedPrefs = PreferenceHelper.getPreferences(i());
        if (sharedPrefs != null) {
            String auth = sharedPrefs.getString("authentication", "");
        }
        laterButton.setOnClickListener(new NavigationClickListener(this, 1));
        backButton.setOnClickListener(new NavigationClickListener(this, 2));

        //reads from the arguments whether this screen was opened from the manage screen
        if (this.G != null) {
            fromManageScreen = this.G.getBoolean("isFromManageScreen", false);
        }
        return view;
    }
}
