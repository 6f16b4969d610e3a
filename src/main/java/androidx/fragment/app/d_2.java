package androidx.fragment.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.device.NetworkUtils;
import app.ui2.TaskRunnable;
import app.ui2.TokenResultRunnable;

/**
 * Token check of the settings screen (an app task under a library-like name): shows a progress
 * dialog, asks ArcGIS Online whether the token is valid, then posts the result dialog.
 */
public final class d_2 implements Runnable {
    public final Activity B;
    public final Fragment D;
    public final Object token;
    public final int kind;

    public d_2(Fragment fragment, Activity activity, Object token, int kind) {
        this.D = fragment;
        this.B = activity;
        this.token = token;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Handler ui = new Handler(Looper.getMainLooper());
        AlertDialog[] progress = new AlertDialog[1];
        ui.post(new TaskRunnable(this, progress, 0));
        boolean valid = NetworkUtils.verifyAccount(B, token.toString());
        ui.post(new TokenResultRunnable(this, progress, valid));
    }
}
