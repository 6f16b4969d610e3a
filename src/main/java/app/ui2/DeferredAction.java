/*
 * Picks one job by kind and runs it. The jobs are: hiding the splash view, writing a padded
 * heading, sliding panels by pitch and roll, setting up the main screen and asking for
 * permissions, renaming the selected folders, or calling ManageActivity.showActionDialog. Kinds 2
 * and 3 share state through the activity: kind 2 stores pitchFraction, and kind 3 combines it with
 * rollFraction, so kind 3's panel targets depend on the last kind 2 run. Each panel animator is
 * created on first use, kept on the activity, and on later runs restarted from the view's current
 * Y.
 */
package app.ui2;

import app.device.AppUtils;
import app.device.PermissionUtils;

import action.DeleteRequest;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import app.camera.ActionRunnable;

import com.melsatro.app.MainActivity;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import rename.RenameRunnable;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

/**
 * Runs one of several deferred jobs chosen by kind. The payload type depends on kind: 0 and 1 take
 * CameraPeriodicTask, 2 and 3 take DelayedStatusUpdater, 4 takes MainActivity, 5 takes RenameHolder, and any other
 * kind takes DeleteRequest. A mismatched payload throws ClassCastException.
 */
public final class DeferredAction implements Runnable {

    /**
     * Selects the branch in run; any value outside 0 to 5 falls to the DeleteRequest branch.
     */
    public final int kind;
    public final Object payload;

    public DeferredAction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Every branch ends in a return, so none falls through. Case 5 leaves only by the return
        // inside its loop once the iterator is exhausted, so it never reaches default.
        switch (kind) {
            case 0:
                final CameraPeriodicTask task = (CameraPeriodicTask) payload;
                // INVISIBLE keeps the view's layout space, unlike GONE; clearing the animation
                // afterwards stops any animation still running on it.
                task.activity.splashView.setVisibility(View.INVISIBLE);
                task.activity.splashView.clearAnimation();
                return;
            case 1:
                CameraPeriodicTask task1 = (CameraPeriodicTask) payload;
                // headingDegrees goes through intFormat to text, is parsed back to an int, then
                // zero-padded to three digits, so formatted text 45 becomes 045. parseInt throws
                // NumberFormatException if the formatted text is not a plain integer.
                if (task1.activity.latitudeText != null) {
                    task1.activity.latitudeText.setText(
                            String.format(
                                    Locale.getDefault(),
                                    "%03d",
                                    Integer.parseInt(
                                            task1.activity.intFormat.format(
                                                    task1.activity.headingDegrees))));
                }
                return;
            case 2:
                DelayedStatusUpdater screen = (DelayedStatusUpdater) payload;
                // runOnUiThread runs the ActionRunnable at once when already on the UI thread, and
                // otherwise queues it, so it may run before or after the panel work below.
                if (screen.activity.longitudeText != null) {
                    DelayedStatusUpdater screen1 = screen;
                    screen1.activity.runOnUiThread(new ActionRunnable(9, this));
                }
                DelayedStatusUpdater screen2 = screen;
                // Maps pitchDegrees linearly: 60 gives 0, 90 gives 0.5, and 120 gives 1. For
                // example, 105 gives 15/60 + 0.5 = 0.75. Only values strictly between 60 and 120
                // move the panels.
                screen2.activity.pitchFraction = (screen2.activity.pitchDegrees - 90.0F) / 60.0 + 0.5;
                // At exactly 60 or 120 degrees (fraction 0 or 1), nothing animates, but
                // pitchFraction is still stored for kind 3 to read.
                if (screen2.activity.pitchFraction > 0.0D && screen2.activity.pitchFraction < 1.0D) {
                    android.view.View leftPanel = screen2.activity.leftPanel;
                    float oldY = leftPanel.getY();
                    double range = (double) screen2.offsets[0]
                            * screen2.activity.pitchFraction;
                    // The target Y is offsets[0] * pitchFraction, clamped to [0, offsets[0] - 10].
                    // For example, offsets[0] = 400 and 0.75 give 300. If offsets[0] is below 10,
                    // the upper bound is negative and wins.
                    float newY = (float) Math.min(
                            Math.max((float) range, 0.0F),
                            (float) (screen2.offsets[0] - 10));
                    // Built once with a placeholder 0-to-0 range; later runs only call
                    // setFloatValues and start. Its ViewYAnimatorListener is bound to leftPanel
                    // with code 0.
                    if (screen2.activity.leftPanelAnimator == null) {
                        screen2.activity.leftPanelAnimator = ValueAnimator.ofFloat(0.0F, 0.0F);
                        screen2.activity.leftPanelAnimator.setDuration(500L);
                        screen2.activity.leftPanelAnimator.addUpdateListener(new ViewYAnimatorListener(leftPanel, 0));
                    }
                    // The animation begins at the view's current Y, so calling start on a
                    // still-running animator restarts it from where the panel is now.
                    screen2.activity.leftPanelAnimator.setFloatValues(oldY, newY);
                    screen2.activity.leftPanelAnimator.start();

                    // shutterOverlay gets the same target as leftPanel, recomputed from the same
                    // inputs, with its own animator and listener code 1.
                    android.view.View shutterOverlay = screen2.activity.shutterOverlay;
                    float oldY1 = shutterOverlay.getY();
                    double range1 = (double) screen2.offsets[0]
                            * screen2.activity.pitchFraction;
                    float newY1 = (float) Math.min(
                            Math.max((float) range1, 0.0F),
                            (float) (screen2.offsets[0] - 10));
                    if (screen2.activity.shutterOverlayAnimator == null) {
                        screen2.activity.shutterOverlayAnimator = ValueAnimator.ofFloat(0.0F, 0.0F);
                        screen2.activity.shutterOverlayAnimator.setDuration(500L);
                        screen2.activity.shutterOverlayAnimator.addUpdateListener(new ViewYAnimatorListener(shutterOverlay, 1));
                    }
                    screen2.activity.shutterOverlayAnimator.setFloatValues(oldY1, newY1);
                    screen2.activity.shutterOverlayAnimator.start();
                }
                return;
            case 3:
                DelayedStatusUpdater screen3 = (DelayedStatusUpdater) payload;
                // Wrap the angle into the range -180..180 before scaling it.
                double angle = screen3.activity.rollDegrees;
                // Only one 360-degree step is applied: 200 becomes -160 and -190 becomes 170, but
                // 600 becomes 240 and stays outside the range.
                if (angle > 180.0D) {
                    angle -= 360.0D;
                } else if (angle < -180.0D) {
                    angle += 360.0D;
                }
                if (screen3.activity.hintText != null) {
                    // The wrapped angle goes to a StorageLabelUpdater with code 1, posted only
                    // when hintText exists.
                    screen3.activity.runOnUiThread(new StorageLabelUpdater(this, angle, 1));
                }
                // The angle is divided by 60, so 30 degrees gives 0.5. This is combined with
                // pitchFraction from the latest kind 2 run, so the result depends on which kind
                // ran last.
                screen3.activity.rollFraction = angle / 60.0D;

                DelayedStatusUpdater screen4 = screen3;
                // rightPanel follows pitch plus roll and moves only while the sum is below 1; a
                // negative sum still animates, clamped to Y 0. With pitchFraction 0.5, an angle of
                // 30 gives 0.5 + 0.5 = 1, so the panel stays put. An angle of 15 gives 0.75, and
                // with offsets[0] = 400 the target is 300.
                if (screen4.activity.pitchFraction + screen4.activity.rollFraction < 1.0D) {
                    android.view.View rightPanel = screen4.activity.rightPanel;
                    float oldY2 = rightPanel.getY();
                    double range2 = (double) screen4.offsets[0]
                            * (screen4.activity.pitchFraction + screen4.activity.rollFraction);
                    float newY2 = (float) Math.min(
                            Math.max((float) range2, 0.0F),
                            (float) (screen4.offsets[0] - 10));
                    if (screen4.activity.rightPanelAnimator == null) {
                        screen4.activity.rightPanelAnimator = ValueAnimator.ofFloat(0.0F, 0.0F);
                        screen4.activity.rightPanelAnimator.setDuration(500L);
                        screen4.activity.rightPanelAnimator.addUpdateListener(new ViewYAnimatorListener(rightPanel, 3));
                    }
                    screen4.activity.rightPanelAnimator.setFloatValues(oldY2, newY2);
                    screen4.activity.rightPanelAnimator.start();
                }

                DelayedStatusUpdater screen5 = screen3;
                // topBar follows pitch minus roll and moves only while the difference is positive.
                // With pitchFraction 0.5 and an angle of -30, the difference is 0.5 + 0.5 = 1, and
                // with offsets[0] = 400 the target 400 is clamped to 390.
                if (screen5.activity.pitchFraction - screen5.activity.rollFraction > 0.0D) {
                    android.view.View topBar = screen5.activity.topBar;
                    float oldY3 = topBar.getY();
                    double range3 = (double) screen5.offsets[0]
                            * (screen5.activity.pitchFraction - screen5.activity.rollFraction);
                    float newY3 = (float) Math.min(
                            Math.max((float) range3, 0.0F),
                            (float) (screen5.offsets[0] - 10));
                    if (screen5.activity.topBarAnimator == null) {
                        screen5.activity.topBarAnimator = ValueAnimator.ofFloat(0.0F, 0.0F);
                        screen5.activity.topBarAnimator.setDuration(500L);
                        screen5.activity.topBarAnimator.addUpdateListener(new ViewYAnimatorListener(topBar, 2));
                    }
                    screen5.activity.topBarAnimator.setFloatValues(oldY3, newY3);
                    screen5.activity.topBarAnimator.start();
                }
                return;
            case 4:
                final MainActivity activity = (MainActivity) payload;
                // The layout is set first so that fragment_container exists for the transaction
                // below.
                activity.setContentView(R.layout.activity_main);
                String[] permissions;
                int sdkVersion = Build.VERSION.SDK_INT;
                // API level 30 and above leave out both storage permissions and ask only for
                // camera and fine location.
                if (sdkVersion < 30) {
                    permissions = new String[]{
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE};
                } else {
                    permissions = new String[]{
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.ACCESS_FINE_LOCATION};
                }
                // The fragment is shown only when requestPermissions returns true; otherwise this
                // branch does nothing more.
                if (PermissionUtils.requestPermissions(activity, permissions)) {
                    StartUpFragment fragment = new StartUpFragment();
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // popBackStack is asynchronous and drops the top back-stack entry; the replace
                    // that follows is not added to the back stack.
                    fm.popBackStack();
                    fm.beginTransaction().setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, 0, 0)
                            .replace(R.id.fragment_container, fragment).commit();
                }
                return;
            case 5:
                // The holder's oldName and newName slots are overwritten on every pass, so after
                // the loop they hold only the last folder's values.
                HashSet<String> folders = AppState.INSTANCE.selectedFolders;
                Iterator iterator = folders.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    // The raw Iterator needs this cast; a non-String element in selectedFolders
                    // throws ClassCastException.
                    String folder = (String) iterator.next();
                    RenameHolder holder = (RenameHolder) payload;
                    ((String[]) holder.oldName)[0] = folder;
                    int underscoreIndex = folder.lastIndexOf("_");
                    RenameHolder holder1 = holder;
                    EditText input = (EditText) holder1.nameInput;
                    // The input is re-read on every pass, so all folders get the same entered
                    // prefix. With input Site, folder trip_0042 becomes Site_0042 and folder trip
                    // becomes Site_trip.
                    String newName = input.getText().toString().trim();
                    ((String[]) holder1.newName)[0] = newName;
                    // The entered name replaces everything before the last underscore.
                    if (underscoreIndex != -1) {
                        newName = folder.substring(underscoreIndex + 1);
                        ((String[]) holder1.newName)[0] = ((String[]) holder1.newName)[0] + "_" + newName;
                    } else {
                        ((String[]) holder1.newName)[0] = ((String[]) holder1.newName)[0] + "_" + folder;
                    }

                    // The built name always contains an underscore, so only an empty folder name
                    // can skip a folder here.
                    if (!Objects.equals(((String[]) holder1.newName)[0], "") && !folder.equals("")) {
                        ManageContext holder2 = (ManageContext) holder1.context;
                        // Both directories sit directly under the activity's sessionRoot. Each
                        // folder gets a fresh one-element success array, handed with both paths to
                        // a RenameRunnable on the UI thread.
                        File oldDir = new File(holder2.activity.sessionRoot + "/" + folder);
                        holder2 = (ManageContext) holder1.context;
                        File newDir = new File(holder2.activity.sessionRoot + "/" + ((String[]) holder1.newName)[0]);
                        boolean[] success = new boolean[1];
                        holder2 = (ManageContext) holder1.context;
                        holder2.activity.runOnUiThread(new RenameRunnable(this, success, oldDir, newDir, folder));
                    }
                }
            default:
                // request.activity must be a ManageActivity, and folderName and folderPath must be
                // Strings, or the casts throw. migrateLegacyCredentials runs before
                // showActionDialog, which gets an empty string as its last argument.
                DeleteRequest request = (DeleteRequest) payload;
                AppUtils.migrateLegacyCredentials((ManageActivity) request.activity);
                ManageActivity activity1 = (ManageActivity) request.activity;
                String folderName1 = (String) request.folderName;
                String folderPath = (String) request.folderPath;
                ManageActivity.showActionDialog(activity1, folderName1, folderPath, "");
        }
    }
}
