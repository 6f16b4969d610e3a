package com.melsatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.config.AppPaths;
import app.device.AppUtils;
import app.model.FolderItem;
import app.ui2.ManageFragment;
import app.ui2.SessionDetailFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Manage screen on session folders made here under AppPaths.rootDir. */
@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {
    private static final String A = "MelsaTro_20240101T100000";
    private static final String B = "MelsaTro_20240102T100000";
    private static final String C = "MelsaTro_20240103T100000";

    @Before
    public void makeSessions() throws IOException {
        // All-files access granted to the app (Environment.isExternalStorageManager).
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(app.getCacheDir() + "/external");
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Binder.getCallingUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppUtils.deleteRecursively(new File(AppPaths.rootDir));
        session(AppPaths.capturedDir, A);
        session(AppPaths.capturedDir, B);
        session(AppPaths.transferredDir, C);
        new File(AppPaths.publishedDir).mkdirs();
    }

    private static File session(String tab, String name) throws IOException {
        File dir = new File(tab, name);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "session_summary.txt"))) {
            w.write("StartTime(Local)=2024-01-01T10:00:00.632\nDuration=0:1:0\nNumberOfCaptures=12\n");
        }
        return dir;
    }

    private static ManageActivity start() {
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without all-files access the screen first asks for it; close that prompt.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.findViewById(R.id.dialog_button_positive).performClick();
        }
        return activity;
    }

    private static List<String> names(ManageActivity activity, int tab) {
        ListView list = ((ManageFragment) activity.sessionFragments.get(tab)).getView().findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FolderItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void select(ManageActivity activity, String name) {
        ListView list = ((ManageFragment) activity.sessionFragments.get(activity.currentIndex)).getView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FolderItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    private static void nav(ManageActivity activity, int id) {
        activity.bottomNav.setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the executor and the main looper run until done says so (at most 5 s). */
    private static void await(ManageActivity activity, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            activity.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity.executor.submit(() -> { }).get(); // lets the task that met the condition finish
    }

    @Test
    public void listsSessionsOfEachTabAndPurgesOnlyEmptyFolders() {
        File empty = new File(AppPaths.capturedDir, "Leftover_20240104T100000");
        empty.mkdirs();
        ManageActivity activity = start();
        assertFalse(empty.exists());
        assertEquals(List.of(B, A), names(activity, 0));
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.currentIndex);
        assertEquals(AppPaths.rootDir + "/Transferred", activity.sessionRoot);
        assertEquals(List.of(C), names(activity, 1));
        assertEquals(" Revert", activity.renameItem.getTitle().toString());
    }

    @Test
    public void rowsAndDetailsShowTheRecordedStartTime() {
        ManageActivity activity = start();
        ListView list = ((ManageFragment) activity.sessionFragments.get(0)).getView().findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1/1/2024", ((TextView) row.findViewById(R.id.row_date)).getText().toString());
        assertEquals("10:00 AM", ((TextView) row.findViewById(R.id.row_time)).getText().toString());
        select(activity, A);
        nav(activity, R.id.action_select);
        SessionDetailFragment details = (SessionDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.overlayLayout);
        assertEquals("1/1/2024", details.dateView.getText().toString());
        assertEquals("10:00 AM", details.timeView.getText().toString());
    }

    @Test
    public void rowsWarnOfUnsentFilesAndDetailsReadTheSettingsFile() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefPostCapture", "Transfer to Cloud Storage").commit();
        Files.writeString(new File(AppPaths.capturedDir, A + "/TransferToCloud.log").toPath(),
                "File,UploadStatus,CloudProvider\n" + A + "/frame_start.jpg,0,azure\n");
        File settings = new File(AppPaths.capturedDir, A + "/session_settings.txt");
        Files.writeString(settings.toPath(), "AppVersion=0.9.3\nDeviceToken=YWJjZA==\n");
        ManageActivity activity = start();
        ListView list = ((ManageFragment) activity.sessionFragments.get(0)).getView().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.row_icon).getVisibility());
        assertEquals("YWJjZA==", AppUtils.readKeyValueFile(settings).get("DeviceToken"));
        select(activity, A);
        nav(activity, R.id.action_select);
        SessionDetailFragment details = (SessionDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.overlayLayout);
        assertEquals("0.9.3", details.appVersionView.getText().toString());
    }

    @Test
    public void deleteRemovesTheSelectedSession() throws Exception {
        ManageActivity activity = start();
        select(activity, A);
        nav(activity, R.id.action_map);
        activity.progressDialog.findViewById(R.id.dialog_button_cancel).performClick();
        File dir = new File(AppPaths.capturedDir, A);
        await(activity, () -> !dir.exists());
        assertFalse(dir.exists());
        assertTrue(new File(AppPaths.capturedDir, B).exists());
    }

    @Test
    public void revertMovesSessionBackToCapturedAndArchivesItsLog() throws Exception {
        Files.writeString(new File(AppPaths.transferredDir, C + "/PublishToCloud.log").toPath(), "x\n");
        ManageActivity activity = start();
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        select(activity, C);
        nav(activity, R.id.action_delete);
        activity.progressDialog.findViewById(R.id.dialog_button_cancel).performClick();
        File back = new File(AppPaths.capturedDir, C);
        await(activity, () -> new File(back, "try.log").exists() && !new File(AppPaths.transferredDir, C).exists());
        assertFalse(new File(AppPaths.transferredDir, C).exists());
        assertTrue(new File(back, "session_summary.txt").exists());
        assertTrue(new File(back, "try.log").exists());
        assertFalse(new File(back, "PublishToCloud.log").exists());
    }

    @Test
    public void renamePrefixKeepsTheDatePart() throws Exception {
        ManageActivity activity = start();
        select(activity, A);
        nav(activity, R.id.action_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.updateEditText)).setText("North");
        dialog.findViewById(R.id.dialogNegativeButton).performClick();
        File renamed = new File(AppPaths.capturedDir, "North_20240101T100000");
        await(activity, renamed::exists);
        assertTrue(renamed.exists());
        assertFalse(new File(AppPaths.capturedDir, A).exists());
    }

    @Test
    public void manualTransferMovesSessionAndRecordsTheType() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefPostCapture", "Transfer Manually").commit();
        // Sent to the cloud before and reverted: the summary's last line lacks its newline.
        Files.writeString(new File(AppPaths.capturedDir, B + "/session_summary.txt").toPath(), "TransferType=Transfer to Cloud Storage",
                java.nio.file.StandardOpenOption.APPEND);
        ManageActivity activity = start();
        select(activity, B);
        // Starts behind the registration check of the bottom-navigation handler.
        ManageActivity.showActionDialog(activity, "Publish Session(s)", "Transfer Manually", "Set as Transferred");
        activity.progressDialog.findViewById(R.id.dialog_button_cancel).performClick();
        File moved = new File(AppPaths.transferredDir, B);
        await(activity, () -> moved.exists() && !new File(AppPaths.capturedDir, B).exists());
        assertFalse(new File(AppPaths.capturedDir, B).exists());
        assertEquals("Transfer Manually", AppUtils.readKeyValueFile(new File(moved, "session_summary.txt")).get("TransferType"));
        assertEquals("12", AppUtils.readKeyValueFile(new File(moved, "session_summary.txt")).get("NumberOfCaptures"));
        assertTrue(new File(moved, "manual_transfer.log").exists());
    }

    @Test
    public void manualTransferOfAVanishedSessionReportsTheFailure() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefPostCapture", "Transfer Manually").commit();
        ManageActivity activity = start();
        select(activity, B);
        ManageActivity.showActionDialog(activity, "Publish Session(s)", "Transfer Manually", "Set as Transferred");
        // Removed from storage while the dialog is open.
        AppUtils.deleteRecursively(new File(AppPaths.capturedDir, B));
        activity.progressDialog.findViewById(R.id.dialog_button_cancel).performClick();
        await(activity, () -> activity.toast != null);
        assertEquals("\nError transferring " + B + " See log for more.\n",
                ((TextView) activity.toast.getView().findViewById(R.id.layout_textView)).getText().toString());
    }

    @Test
    public void publishNeedsAStoredRegistrationCode() {
        ManageActivity activity = start();
        select(activity, A);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("authentication", "12345").commit();
        nav(activity, R.id.action_export);
        assertFalse(activity.progressDialog.isShowing() && "Publish Session(s)".contentEquals(activity.dialogTitle.getText()));
        assertTrue(new File(AppPaths.capturedDir, A).exists());
    }
}
