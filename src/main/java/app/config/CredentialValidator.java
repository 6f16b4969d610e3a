/*
 * Checks a username and password off the main thread and hands the outcome back to it. run posts a
 * progress task to the main looper, validates the trimmed credentials through NetworkUtils, and
 * then posts a DeleteRequest carrying the returned pair. SaveConfirmListener later reads the
 * public fields, saving the result through editor and counting down latch.
 */
package app.config;

import app.device.NetworkUtils;
import app.ui2.TaskRunnable;
import action.DeleteRequest;
import kotlin.Pair;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.utils.CustomEditTextPreference;

import java.util.concurrent.CountDownLatch;

public final class CredentialValidator implements Runnable {
    public final Activity activity;
    public final String password;
    public final String username;
    public final CountDownLatch latch;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final CustomEditTextPreference preference;
    public final boolean checkOnline;

    public CredentialValidator(Activity activity, SharedPreferences.Editor editor, SharedPreferences prefs, CustomEditTextPreference preference, String username, String password, CountDownLatch latch) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        // This constructor always asks for the online check.
        this.checkOnline = true;

        this.editor = editor;
        this.prefs = prefs;
        this.preference = preference;
        this.latch = latch;
    }

    @Override
    public final void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // A one-element array lets both posted tasks share the dialog reference that is set on the
        // main thread.
        AlertDialog[] dialogHolder = new AlertDialog[1];
        mainHandler.post(new TaskRunnable(this, dialogHolder, 2));

        String cleanUsername = username.trim();
        String cleanPassword = password.trim();

        Pair<String, String> validationResult = NetworkUtils.validateCredentials(
                cleanUsername, cleanPassword, activity, checkOnline);


        // The token and its expiry; a failed sign-in gives no token and an error message.
        String token = validationResult.getFirst();
        String message = validationResult.getSecond();


        // Both posts go to the same main looper, so this task runs after the first. The pair's
        // first value is passed as the token and its second as the message.
        mainHandler.post(new DeleteRequest(this, dialogHolder, token, message, 5));
    }
}
