package app.ui2;

import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.callback.ProgressCallback;

import com.melsatro.app.ManageActivity;

/**
 * The Manage screen's steps of app.camera.DeferredTask (kinds 1 to 4). Kind 1 shows the progress
 * dialog of a session being published; kinds 2 to 4 publish one session on the executor. The types
 * of first through fourth depend on kind.
 */
public final class ManageDeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ManageDeferredTask(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                SharedPreferences sharedPreferences = ManageActivity.sharedPrefs;
                ManageActivity manageActivity = (ManageActivity) this.first;
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                String title = "Session: " + ((String) this.second);
                builder.setTitle(title);
                // The dialog cannot be cancelled, so only its own view can close it.
                builder.setMessage("");
                builder.setView((LinearLayout) this.third);
                builder.setCancelable(false);
                (manageActivity.resumeDialog = builder.create()).show();
                try {
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. A missing window
                    // is ignored, the dialog stays at its default size, and the status is still
                    // set.
                    manageActivity.resumeDialog.getWindow().setLayout(-1, -2);
                } catch (NullPointerException unused) {
                }
                ((ProgressCallback) this.fourth).setStatus("Please wait...");
                return;
            }
            case 2: {
                ResumeClickListener resumeClickListener = (ResumeClickListener) this.first;
                SharedPreferences sharedPreferences2 = ManageActivity.sharedPrefs;
                resumeClickListener.host.publishSession((String) this.second, (TransferKind) this.third, (ProgressCallback) this.fourth);
                return;
            }
            case 3: {
                RenameHolder managePublishListener = (RenameHolder) this.first;
                SharedPreferences sharedPreferences3 = ManageActivity.sharedPrefs;
                ((ManageActivity) managePublishListener.target).publishSession((String) this.second, (TransferKind) this.third, (ProgressCallback) this.fourth);
                return;
            }
            case 4: {
                ResumeClickListener resumeClickListener2 = (ResumeClickListener) this.first;
                SharedPreferences sharedPreferences4 = ManageActivity.sharedPrefs;
                resumeClickListener2.host.publishSession((String) this.second, (TransferKind) this.third, (ProgressCallback) this.fourth);
                return;
            }
            default:
        }
    }
}
