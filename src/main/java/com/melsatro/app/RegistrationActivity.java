/*
 * Starts the registration flow by placing a RegistrationHubFragment in
 * R.id.fragment_container_view. The caller's isFromManageScreen extra, or false when absent, is
 * passed to it as a fragment argument. The toolbar Up arrow is routed through onBackPressed, so it
 * follows the same rule as the back key: backHandler when set, the default otherwise.
 */
package com.melsatro.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.RegistrationHubFragment;

import callbacks.ManageCallbacks;

/**
 * Hosts RegistrationHubFragment. Back presses and z() both go through backHandler when a fragment
 * has set one.
 */
public class RegistrationActivity extends AppCompatActivity {
    public ManageCallbacks backHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // This is skipped on recreation, when the fragment manager has already restored the hub
        // fragment.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean fromManageScreen = intent.getBooleanExtra("isFromManageScreen",false);
            Bundle args = new Bundle();
            args.putBoolean("isFromManageScreen", fromManageScreen);

            RegistrationHubFragment fragment = new RegistrationHubFragment();
            fragment.setArguments(args);
            FragmentManager frgManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_view, fragment);
            fragmentTransaction.commit();
        }

    }
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
    @Override
    public final void onBackPressed() {
        // With no handler set, the default behaviour pops the fragment back stack or finishes the
        // activity.
        if(backHandler != null)
            backHandler.handleBackPressed();
        else
            super.onBackPressed();
    }
}
