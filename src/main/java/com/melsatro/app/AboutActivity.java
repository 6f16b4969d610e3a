/*
 * Shows the about screen by placing an AboutFragment in R.id.fragment_container and passing on the
 * caller's isFromManageScreen flag as a fragment argument (false when the intent lacks it). The
 * back key and the toolbar Up arrow both go through onBackPressed, which hands control to
 * backHandler whenever one is stored there.
 */
package com.melsatro.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ui2.AboutFragment;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.ManageCallbacks;

public class AboutActivity extends AppCompatActivity {
    public ManageCallbacks backHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // This runs only on a fresh start; after recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            boolean fromManageScreen = intent.getBooleanExtra("isFromManageScreen",false);

            Bundle args = new Bundle();
            args.putBoolean("isFromManageScreen", fromManageScreen);

            AboutFragment fragment = new AboutFragment();
            fragment.setArguments(args);
            FragmentManager frgManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);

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
        if(backHandler != null)
            backHandler.handleBackPressed();
        else
            super.onBackPressed();
    }
}
