/*
 * Schedules a DeferredAction four seconds after creation on a main-thread Handler and cancels it
 * if the activity is destroyed first. Permission results go to PermissionUtils with this activity
 * as the listener, and a denial shows a short toast.
 */
package com.melsatro.app;

import app.device.PermissionUtils;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.DeferredAction;

import scan.PermissionResultListener;

public class MainActivity extends AppCompatActivity implements PermissionResultListener {
    private Handler handler;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Delay in milliseconds before the deferred action runs
        long mDelay = 4000;

        // Handler() binds to the looper of the thread that creates it, here the main thread, so
        // the deferred action runs there.
        handler = new Handler();

        handler.postDelayed(
                new DeferredAction(
                        4, this),
                mDelay
        );
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The deferred action must not run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
        finish();
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onPermissionsResult(this, requestCode, permissions, grantResults,this);
    }
    @Override
    public final void onPermissionsDenied() {
        Toast.makeText(this, "Permissions Denied!", Toast.LENGTH_SHORT).show();
    }
}
