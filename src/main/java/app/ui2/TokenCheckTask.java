/*
 * verifyAccount runs on the calling thread between the two posts, so run belongs on a worker
 * thread. The one-slot progress array is shared by both posted runnables, so the result step can
 * reach whatever the first step put there. Both posts go to the same main-looper handler, so the
 * progress step runs before the result step.
 */
package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.device.NetworkUtils;

/**
 * Token check of the settings screen: shows a progress dialog, asks ArcGIS Online whether the
 * token is valid, then posts the result dialog.
 */
public final class TokenCheckTask implements Runnable {
    public final Activity activity;
    public final Fragment fragment;
    public final Object token;
    public final int kind;

    public TokenCheckTask(Fragment fragment, Activity activity, Object token, int kind) {
        this.fragment = fragment;
        this.activity = activity;
        this.token = token;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Handler ui = new Handler(Looper.getMainLooper());
        AlertDialog[] progress = new AlertDialog[1];
        ui.post(new TaskRunnable(this, progress, 0));
        // token.toString() throws NullPointerException when token is null, before any result is
        // posted.
        boolean valid = NetworkUtils.verifyAccount(activity, token.toString());
        ui.post(new TokenResultRunnable(this, progress, valid));
    }
}
