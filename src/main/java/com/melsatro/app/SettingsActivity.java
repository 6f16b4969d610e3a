/*
 * Shows camera settings by placing a CameraSettingsFragment in R.id.fragment_containers on a fresh
 * start, with an Up arrow in the action bar when there is one. Fragments register a
 * ManageCallbacks through setBackHandler. The back key and the Up item both go through
 * onBackPressed, which hands control to that handler when one is set and otherwise uses the
 * default behaviour. onDestroy clears the handler reference.
 */
package com.melsatro.app;

import androidx.appcompat.app.ActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.OnFragmentInteractionListener;
import app.ui2.CameraSettingsFragment;

import callbacks.ManageCallbacks;

import java.util.List;

public class SettingsActivity extends AppCompatActivity implements
        OnFragmentInteractionListener {

    // Use a ManageCallbacks interface to listen to back button clicks from fragments
    public ManageCallbacks backHandler;
    public final void setBackHandler(ManageCallbacks backHandler){
        this.backHandler = backHandler;
    }
    @Override
    public final void onBackPressed() {
        if(backHandler != null)
            backHandler.handleBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // The handler is cleared before super.onDestroy, so the activity stops holding the
        // fragment's handler once it is torn down.
        backHandler = null;
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_list);
        ActionBar aBar =  getSupportActionBar();
        if (aBar != null) {
            aBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();

        // Get the list of available camera resolutions
        final List<String> cameraRezList = intent.getStringArrayListExtra("cameraRezList");

        if (savedInstanceState == null) {

            CameraSettingsFragment fragment = new CameraSettingsFragment();

            // Get an instance of FragmentManager and add the new fragment to the
            // container view using an instance of FragmentTransaction
            FragmentManager frgManager = getSupportFragmentManager();
            frgManager.beginTransaction().replace(R.id.fragment_containers, fragment).commit();
        }
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow arrives as android.R.id.home; after it is routed to onBackPressed, the item
        // still falls through to the superclass result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
