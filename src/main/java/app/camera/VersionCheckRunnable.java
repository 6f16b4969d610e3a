/*
 * Runs one blocking HTTP check of the latest version on the calling thread and turns the outcome
 * into exactly one Runnable. It then closes the processing dialog and posts that Runnable to the
 * main looper. Only a successful, non-empty answer reaches UpdateDialogTask; each other outcome
 * maps to its own DownloadRunnable code.
 */
package app.camera;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import app.config.Endpoints;
import app.ui2.AboutFragment;
import app.ui2.DownloadRunnable;
import app.ui2.UpdateDialogTask;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Kind 9: the About screen's version check, run off the UI thread. It reads the latest version
 * (plain text) from the vendor host, compares it with the shown version, dismisses the processing
 * dialog and posts the result dialog. Failures post the DownloadRunnable toasts 4 (no answer),
 * 5 (empty answer), 6 (network error) and 7 (anything else).
 */
public final class VersionCheckRunnable implements Runnable {
    public static final String LATEST_VERSION_URL = "https://www.vendor.example/api/latest-version";
    public final int kind;
    public final AboutFragment fragment;
    public final Dialog dialog;

    public VersionCheckRunnable(int kind, AboutFragment fragment, Dialog dialog) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // A Handler bound to the main looper can be built on this worker thread, and every path
        // below assigns result, so it is posted exactly once.
        Handler main = new Handler(Looper.getMainLooper());
        Runnable result;
        try {
            // The address goes through Endpoints, so a preference override of its host root
            // applies; a RuntimeException while building the request falls to code 7.
            Request request = new Request.Builder()
                    .url(Endpoints.resolve(fragment.appContext, LATEST_VERSION_URL)).build();
            try (Response response = fragment.httpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A missing body reads as empty, and trimming drops surrounding whitespace such as
                // a trailing newline before the comparison.
                String latest = body == null ? "" : body.string().trim();
                // Status is checked before content, so a failed reply that carries text still
                // yields code 4.
                if (!response.isSuccessful()) {
                    result = new DownloadRunnable(fragment, 4);
                } else if (latest.isEmpty()) {
                    result = new DownloadRunnable(fragment, 5);
                } else {
                    // hasUpdate is true only when compareVersions returns a negative value for the
                    // installed version against the latest.
                    boolean hasUpdate = AboutFragment.compareVersions(fragment.version, latest) < 0;
                    String msg = "Installed version: " + fragment.version + "\nLatest version: " + latest;
                    result = new UpdateDialogTask(fragment, hasUpdate, msg);
                }
            }
        } catch (IOException e) {
            result = new DownloadRunnable(fragment, 6);
        } catch (RuntimeException e) {
            result = new DownloadRunnable(fragment, 7);
        }
        // Runs on every path, failures included, before the result is queued.
        dialog.dismiss();
        main.post(result);
    }
}
