/*
 * Hosts IMUViewFragment in R.id.fragment_containers and adds it only on a fresh start, so
 * recreation keeps the restored instance. It implements OnListFragmentInteractionListener because
 * the fragment's onAttach throws for any other host. Back presses go to backHandler once the
 * fragment has set itself there in its onCreate.
 */
package com.melsatro.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import ui.OnListFragmentInteractionListener;

import callbacks.ManageCallbacks;

public class IMUViewerActivity extends AppCompatActivity implements
        OnListFragmentInteractionListener{
    public ManageCallbacks backHandler;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_list);

        if (savedInstanceState == null) {
            FragmentManager frgManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_containers, new IMUViewFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        if(backHandler != null)
            backHandler.handleBackPressed();
        else
            super.onBackPressed();
    }
}
