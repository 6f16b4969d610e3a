/*
 * Drives the app update download on the About screen and reports how it ends. Type 8 does the
 * blocking HTTP download and writes the file into the public Downloads folder. It then posts new
 * instances of this class, with other types, back to the main looper. Those main-thread types
 * update versionText, show the completion dialog, dismiss the update dialog or show toasts. The
 * fragment's launched flag is shared with DownloadDialogClickListener and lets the user stop the
 * loop between chunks.
 */
package app.ui2;

import androidx.appcompat.app.AlertDialog;
import app.config.Endpoints;
import app.device.AppUtils;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.widget.ProgressRunnable;
import com.melsatro.app.R;

import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class DownloadRunnable implements Runnable {
    public final AboutFragment owner;
    public final int type;

    public DownloadRunnable(AboutFragment aboutFragment, int type) {
        this.type = type;
        this.owner = aboutFragment;
    }

    /**
     * Always selects type 0, the completion branch.
     */
    public DownloadRunnable(AboutFragment aboutFragment, File file) {
        this.type = 0;
        this.owner = aboutFragment;
    }


    public final void run() {
        switch (type) {
            case 0:
                AboutFragment fragment = owner;
                fragment.versionText.setText("Download Complete");
                // Uses a shorter delay (500) than the cancel and failure branches (1500).
                fragment.runAfterDelay(500);

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.requireContext());
                View dialogView = LayoutInflater.from(fragment.appContext).inflate(R.layout.dialog_download_complete, null);
                alertBuilder.setView(dialogView);
                fragment.versionDialog = alertBuilder.create();
                fragment.versionDialog.setCancelable(true);
                fragment.versionDialog.show();
                ((Button) dialogView.findViewById(R.id.btn_close)).setOnClickListener(new DownloadDialogClickListener(fragment, 0));
                return;
            case 1:
                AboutFragment fragment1 = owner;
                fragment1.versionText.setText("Download Canceled");
                fragment1.runAfterDelay(1500);
                return;
            case 2:
                AboutFragment fragment2 = owner;
                fragment2.versionText.setText("Download Failed");
                fragment2.runAfterDelay(1500);
                return;
            case 3:
                AboutFragment fragment3 = owner;
                // Dismisses the update dialog only if it exists and is still showing; otherwise
                // nothing happens.
                Dialog dialog = fragment3.updateDialog;
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        Dialog dialog2 = fragment3.updateDialog;
                        dialog2.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                AppUtils.showToast("Latest version couldn't be checked.", 5000, false, owner.getActivity());
                return;
            case 5:
                AppUtils.showToast("Something went wrong. Couldn't check latest version.", 5000, false, owner.getActivity());
                return;
            case 6:
                AppUtils.showToast("Something went wrong. Couldn't check latest version.", 5000, false, owner.getActivity());
                return;
            case 7:
                Toast.makeText(owner.getActivity(), "Something went wrong. Couldn't check latest version.", Toast.LENGTH_LONG).show();
                return;
            case 8:
                AboutFragment aboutFragment = owner;
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(Endpoints.resolve(aboutFragment.appContext, "https://downloads.example/Downloads/SurveyApp.apk"));
                    Request request = requestBuilder.build();
                    // execute() blocks until the response arrives, so type 8 must run off the main
                    // thread. Every UI update from here on is posted to the main looper.
                    Response response = aboutFragment.httpClient.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        // A non-success status ends with type 9, which shows Download Failed.
                        new Handler(Looper.getMainLooper()).post(new DownloadRunnable(aboutFragment, 9));
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        response.close();
                        // A missing body ends with type 10, which falls to the default branch and
                        // also shows Download Failed.
                        new Handler(Looper.getMainLooper()).post(new DownloadRunnable(aboutFragment, 10));
                        return;
                    }
                    File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // FileOutputStream truncates any earlier file with this name, so an old
                    // download is overwritten.
                    File file2 = new File(file, "SurveyApp.apk");
                    // contentLength is -1 when the server sends no length, and the percentage
                    // below then stays at 0.
                    long contentLength = body.contentLength();
                    try (InputStream byteStream = body.byteStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                        byte[] buffer = new byte[4096];
                        long total = 0;
                        while (true) {
                            int read = byteStream.read(buffer);
                            // launched is read after each read, so a stop request ends the loop
                            // before that chunk is written.
                            if (read == -1 || aboutFragment.launched) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            total += (long) read;
                            // Percentage of bytes received, done in long arithmetic: for example
                            // 2048 of 8192 bytes gives 204800 / 8192 = 25.
                            int i = contentLength > 0 ? (int) ((total * 100) / contentLength) : 0;
                            // One progress update is posted for every chunk written.
                            new Handler(Looper.getMainLooper()).post(new ProgressRunnable(i, 1, aboutFragment));
                        }
                        // If no stop was requested, the completion dialog is posted. Otherwise the
                        // cancel message is posted and the partial file is deleted.
                        if (!aboutFragment.launched) {
                            new Handler(Looper.getMainLooper()).post(new DownloadRunnable(aboutFragment, file2));
                        } else {
                            new Handler(Looper.getMainLooper()).post(new DownloadRunnable(aboutFragment, 1));
                            file2.delete();
                        }
                    }
                } catch (Exception e) {
                    // Any network or I/O error, including failing to create the output file, ends
                    // with type 2, Download Failed.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new DownloadRunnable(aboutFragment, 2));
                }
                return;
            case 9:
                AboutFragment fragment4 = owner;
                fragment4.versionText.setText("Download Failed");
                fragment4.runAfterDelay(1500);
                return;
            default:
                AboutFragment fragment5 = owner;
                fragment5.versionText.setText("Download Failed");
                fragment5.runAfterDelay(1500);
                return;
        }
    }
}
