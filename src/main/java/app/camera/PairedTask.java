/*
 * Background Runnable that checks the registration form, saves it in prefs, POSTs it as JSON and
 * reports the outcome on the UI thread. It blocks on a synchronous HTTP call, so it must not run
 * on the UI thread. Each exit after the activity check dismisses the progress dialog through
 * runOnUiThread, then shows a toast or a completion dialog.
 */
package app.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.config.Endpoints;
import app.device.AppUtils;
import app.ui2.DismissHandler;
import app.ui2.RegistrationFragment;
import app.ui2.ToastRunnable;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Background work paired with a progress dialog. Kind 10 (the only kind): sends the registration
 * form (RegistrationFragment) to the vendor's site. The name, organisation and email are kept in
 * the "RegCode" prefs; success shows a dialog whose dismissal returns to the hub, failure a toast.
 */
public final class PairedTask implements Runnable {
    public static final String REGISTER_URL = "https://www.vendor.example/api/register";
    /**
     * One client is shared by all instances, so OkHttp's connection pool is reused across
     * registrations.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    public final int kind;
    public final RegistrationFragment fragment;
    public final Dialog dialog;

    public PairedTask(int kind, RegistrationFragment fragment, Dialog dialog) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // With the fragment detached there is no activity to post to, so the task stops here.
        if (activity == null) {
            return;
        }
        String name = fragment.nameField.getText().toString().trim();
        String organisation = fragment.organizationField.getText().toString().trim();
        String email = fragment.emailField.getText().toString().trim();
        // Only name and organisation are required, and they are checked after trimming, so "  "
        // counts as empty; email may be blank.
        if (name.isEmpty() || organisation.isEmpty()) {
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                AppUtils.showToast("Please provide your name and organisation.", 2000, false, activity);
            });
            return;
        }
        // commit writes synchronously, which is fine off the UI thread; the fields are stored
        // before the request whether or not the request succeeds.
        activity.getSharedPreferences("RegCode", Context.MODE_PRIVATE).edit()
                .putString("registration_name", name)
                .putString("registration_org", organisation)
                .putString("registration_email", email).commit();

        JsonObject body = new JsonObject();
        body.addProperty("deviceId", fragment.deviceId);
        body.addProperty("name", name);
        body.addProperty("organisation", organisation);
        body.addProperty("email", email);
        Request request = new Request.Builder().url(Endpoints.resolve(activity, REGISTER_URL))
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        boolean ok;
        // try-with-resources closes the response; execute blocks until the server answers or the
        // call fails.
        try (Response response = HTTP.newCall(request).execute()) {
            ok = response.isSuccessful();
        } catch (Exception e) {
            activity.runOnUiThread(dialog::dismiss);
            activity.runOnUiThread(new ToastRunnable(fragment, 1));
            return;
        }
        // Posted before the outcome is handled, so the progress dialog closes in both outcomes;
        // posts from a background thread run in order.
        activity.runOnUiThread(dialog::dismiss);
        if (!ok) {
            activity.runOnUiThread(new ToastRunnable(fragment, 0));
            return;
        }
        activity.runOnUiThread(() -> {
            AlertDialog done = new AlertDialog.Builder(activity)
                    .setTitle("Registration")
                    .setMessage("Thank you. Your registration has been sent.")
                    .setPositiveButton("OK", null)
                    .create();
            // Attached before show, so however the dialog closes, DismissHandler runs.
            done.setOnDismissListener(new DismissHandler(fragment));
            done.show();
        });
    }
}
