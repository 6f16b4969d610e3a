/*
 * Runs the session-management screen: a pager of three folder tabs, a bottom bar whose items
 * follow the visible tab's folder count, and one reused custom dialog for every prompt. Sessions
 * are handled one at a time. processNextSelection reads the first entry of
 * AppState.selectedFolders. checkPreviousSession then either offers to resume an earlier attempt
 * or queues a ManageActionTask on the single-thread executor. publishSession or publishWithService
 * does the work, and finishSession moves or deletes the folder. Results reach the UI through
 * mainHandler posts and notifyPublishResult. The static sharedPrefs is set in onCreate and read
 * with defaults while still null.
 */
package com.melsatro.app;

import app.ui.LowStorageCleaner;

import app.camera.DeferredTask;

import app.sorting.FileSortKey;


import app.device.AppUtils;
import app.device.CredentialProviders;
import app.device.CredentialSet;
import app.device.FileDeleter;
import app.device.NetworkUtils;
import app.device.TransferLogState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.publish.PublishOrchestrator;
import app.publish.ResumeHandle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui2.AppState;
import app.ui2.DialogButtonListener;
import app.ui2.DialogCountdownTimer;
import app.ui2.ManageActionTask;
import app.ui2.ManageActivityRef;
import app.ui2.ManageClickListener;
import app.ui2.ManageFragment;
import app.ui2.ManageMessageTask;
import app.ui2.ManageNoticeTask;
import app.ui2.ManagePublishListener;
import app.ui2.ManageRefreshTask;
import app.ui2.ManageTabListener;
import app.ui2.ManageUiTask;
import app.ui2.ManageBatchTask;
import app.ui2.ResumeClickListener;
import app.ui2.SessionFileFilter;
import app.ui2.SessionPagerAdapter;
import app.ui2.TarFileFilter;
import app.ui2.TransferKind;

import app.scan.LogFileManager;

import callbacks.ManageCallbacks;
import app.callback.ProgressCallback;

import auth.Credentials;

import app.config.AppPaths;
import app.config.ServiceNameResult;
import app.config.StorageClickListener;

import androidx.preference.PreferenceManager;

import app.filelist.FileListAdapter;

import app.model.FolderItem;

public class ManageActivity extends AppCompatActivity implements ProgressCallback {
    /**
     * Assigned in onCreate from the default preferences and shared by every instance; each read of
     * it in this class first checks for null and falls back to a built-in default value.
     */
    public static SharedPreferences sharedPrefs;
    /**
     * Pattern "0.0" rounds to one decimal place. publishSession formats each field of view with it
     * and parses the text back, so the stored double carries that rounding; for example 67.38
     * becomes 67.4.
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("0.0");
    public Toast toast;
    /**
     * Log of the session being worked on. publishSession and publishWithService close any log
     * still open here before opening a new one. Several failure paths check it for null because an
     * exception can come before it is assigned.
     */
    public LogFileManager publishLog;
    public boolean pendingFlag;
    public ViewPager viewPager;
    public FrameLayout overlayLayout;
    public BottomNavigationView bottomNav;
    public Menu optionsMenu;
    public MenuItem captureItem;
    public MenuItem renameItem;
    public AlertDialog resumeDialog;
    /**
     * When set, onBackPressed calls its handleBackPressed in place of the platform back behaviour;
     * the tab back-stack handling still runs afterwards.
     */
    public ManageCallbacks backHandler;
    public AlertDialog warningDialog;
    /**
     * Built once in onCreate from the dialog's own window attributes; every prompt passes it to
     * the dialog window, and the resume prompts check it for null first.
     */
    public WindowManager.LayoutParams dialogParams;
    public TextView dialogTitle;
    public TextView dialogMessage;
    public AppCompatButton dialogPositiveButton;
    public LinearLayout dialogButtons;
    public LinearLayout dialogBackground;
    public ImageView sortButton;
    public ImageView menuAnchor;
    public SessionPagerAdapter pagerAdapter;
    /**
     * Holds the three tab fragments, which setupPager pushes in the order Captured, Transferred,
     * Published, so Published sits on top. onBackPressed peeks it to clear a selection and pops it
     * to remove fragments until one is left.
     */
    public final Stack backStack = new Stack<>();
    /**
     * The same three fragments in tab order, so an index here equals a pager position.
     * currentIndex selects the visible one, and every lookup first checks that the list is not
     * empty.
     */
    public final ArrayList sessionFragments = new ArrayList<>();
    /**
     * Raised once for each session that processNextSelection starts on, including sessions the
     * old-version check then rejects.
     */
    public int pendingCount = 0;
    public int completedCount = 0;
    public String sessionTitlePrefix = "Publishing session ";
    /**
     * Bound to the main looper, so tasks posted here run on the UI thread; the publish paths post
     * their outcome tasks here so that those tasks touch views on that thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so queued ManageActionTask runs never overlap. publishWithService swaps
     * in a fresh executor after a retry is flagged.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Writer for FrameTable.csv, open only while publishSession builds that table; closeLogWriter
     * flushes it, closes it and sets it back to null.
     */
    public BufferedWriter logWriter = null;
    public final Object lock;
    /**
     * The one custom dialog that every prompt reuses; null until onCreate. Most prompts first
     * check that it is not null and not showing, so a second prompt does nothing while one is on
     * screen.
     */
    public Dialog progressDialog;
    public final int PRIMARY_TAB;
    public final int SECONDARY_TAB;
    /**
     * Pager position of the visible tab and index into sessionFragments; onResume sets it back to
     * 0, the Captured tab.
     */
    public int currentIndex;
    /**
     * Folder whose session subfolders are listed and processed; each session path is sessionRoot +
     * "/" + name. It starts at the Captured folder, and onResume resets it there.
     */
    public String sessionRoot;
    /**
     * Only ever compared with "Transfer to Cloud Storage". checkPreviousSession and finishSession
     * take their transfer branches on that value and their publish branches on any other, the
     * starting value included.
     */
    public String publishMode;
    /**
     * Read by checkPreviousSession, where the value "Prefix_Date" lets an AppState pendingResults
     * key stand in for the session name.
     */
    public String nameAsSetting;
    /**
     * When true once publisher.publish returns, publishWithService skips all result handling,
     * closes the log, replaces the executor and clears the selection.
     */
    public boolean retryPending;
    public boolean publishToArcGis;

    public String postCaptureSetting;
    public boolean publishHandled;

    /**
     * Sets the starting values. sessionRoot is built from AppPaths.rootDir here, so that static
     * value has to be in place before the activity object is created.
     */
    public ManageActivity() {
        Executors.newSingleThreadExecutor();
        new Handler(Looper.getMainLooper());
        lock = new Object();
        progressDialog = null;
        PRIMARY_TAB = 1;
        SECONDARY_TAB = 2;
        currentIndex = 0;
        sessionRoot = AppPaths.rootDir + "/Captured";
        publishMode = "Publish to ArcGIS Online Trial Mode";
        nameAsSetting = "Prefix_Date_Time";
        retryPending = false;
    }

    /**
     * Decides whether a login is usable. With a non-empty username and token, the answer rests
     * only on AppUtils.describeTokenExpiry: a non-empty status other than "Token has expired."
     * gives true, and an expired or empty status gives false without trying the saved-login
     * branch. With either of them empty, the answer is true only when loggedIn and remembered are
     * set and savedUsername and password are both non-empty. A null string throws on isEmpty.
     */
    public static boolean hasValidCredentials(ManageActivity activity, String username, String token, String password,
                                              boolean loggedIn, boolean remembered, String savedUsername) {
        if (!username.isEmpty() && !token.isEmpty()) {
            String tokenStatus = AppUtils.describeTokenExpiry(token);
            if (!tokenStatus.isEmpty() && !tokenStatus.equals("Token has expired.")) {
                return true;
            }
            password.isEmpty();
        } else if (loggedIn && remembered && !savedUsername.isEmpty() && !password.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Opens the confirm prompt for a batch action on the selected sessions. mode "Process" selects
     * the "OIC LT" branch, and any other value, null included, selects "Oriented Imagery Layer".
     * The branch decides which ManageClickListener codes the positive and cancel buttons get: 10
     * and 0 for the layer, 3 and 4 for OIC LT. With nothing selected, it shows a toast and only
     * resizes the message view.
     */
    public static void showActionDialog(ManageActivity activity, String title, String message, String mode) {
        String source = (mode != null && mode.equals("Process")) ? "OIC LT" : "Oriented Imagery Layer";
        AppState state = AppState.INSTANCE;
        if (state.selectedFolders.isEmpty()) {
            AppUtils.showToast("Please select session(s) first.", 4000, false, activity);

            // Any exception from the height update is dropped, so it cannot disturb the toast
            // path.
            try {
                if (activity.dialogMessage != null) {
                    setDialogHeight(activity.dialogMessage);
                }
            } catch (Exception ignored) {
            }

        } else {
            if (source.equals("Oriented Imagery Catalog")) {
                for (Object folder : state.selectedFolders) {
                }
                if (activity.progressDialog != null) {
                    activity.dialogButtons.setVisibility(View.GONE);
                    activity.dialogTitle.setText(title);
                    activity.dialogMessage.setText(message);
                    activity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                    setDialogHeight(activity.dialogMessage);
                    activity.dialogPositiveButton.setOnClickListener(new ManageClickListener(activity, 8));
                    AppCompatButton btn = (AppCompatButton) activity.progressDialog.findViewById(R.id.dialog_button_cancel);
                    btn.setOnClickListener(new ManageClickListener(activity, 9));
                    activity.progressDialog.show();
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.getWindow().setAttributes(activity.dialogParams);
                }
            } else if (source.equals("Oriented Imagery Layer")) {
                for (Object folder : state.selectedFolders) {
                }
                // Filling the dialog needs the views bound in onCreate; while progressDialog is
                // null the branch shows nothing. This prompt does not check isShowing first,
                // unlike the prompts further down.
                if (activity.progressDialog != null) {
                    activity.dialogButtons.setVisibility(View.GONE);
                    activity.dialogTitle.setText(title);
                    activity.dialogMessage.setText(message);
                    activity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                    setDialogHeight(activity.dialogMessage);
                    activity.dialogPositiveButton.setOnClickListener(new ManageClickListener(activity, 10));
                    AppCompatButton btn = (AppCompatButton) activity.progressDialog.findViewById(R.id.dialog_button_cancel);
                    btn.setOnClickListener(new ManageClickListener(activity, 0));
                    activity.progressDialog.show();
                    // setCancelable(false) after show() leaves the two buttons as the only way to
                    // close the dialog. The attributes are applied after show() so the window
                    // takes the wrap-content size.
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.getWindow().setAttributes(activity.dialogParams);
                }
            } else if (source.equals("Frame Table")) {
                for (Object folder : state.selectedFolders) {
                }
                if (activity.progressDialog != null) {
                    activity.dialogButtons.setVisibility(View.GONE);
                    activity.dialogTitle.setText(title);
                    activity.dialogMessage.setText(message);
                    activity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                    setDialogHeight(activity.dialogMessage);
                    activity.dialogPositiveButton.setOnClickListener(new ManageClickListener(activity, 1));
                    AppCompatButton btn = (AppCompatButton) activity.progressDialog.findViewById(R.id.dialog_button_cancel);
                    btn.setOnClickListener(new ManageClickListener(activity, 2));
                    activity.progressDialog.show();
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.getWindow().setAttributes(activity.dialogParams);
                }
            } else if (source.equals("OIC LT")) {
                for (Object folder : state.selectedFolders) {
                }
                if (activity.progressDialog != null) {
                    activity.dialogButtons.setVisibility(View.GONE);
                    activity.dialogTitle.setText(title);
                    activity.dialogMessage.setText(message);
                    activity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                    setDialogHeight(activity.dialogMessage);
                    activity.dialogPositiveButton.setOnClickListener(new ManageClickListener(activity, 3));
                    AppCompatButton btn = (AppCompatButton) activity.progressDialog.findViewById(R.id.dialog_button_cancel);
                    btn.setOnClickListener(new ManageClickListener(activity, 4));
                    activity.progressDialog.show();
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.getWindow().setAttributes(activity.dialogParams);
                }
            }

            // Applied once more after whichever branch ran, again dropping any exception.
            try {
                if (activity.dialogMessage != null) {
                    setDialogHeight(activity.dialogMessage);
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Summarises an upload status CSV. After the header, column 0 holds a file name and column 1
     * its status, and only "1" (trimmed) counts as uploaded. Returns {Boolean allUploaded,
     * StringBuilder of not-uploaded names, StringBuilder of uploaded names}, with names joined by
     * ", ". Example: rows "a.tar,1" and "b.tar,0" give {false, "b.tar", "a.tar"}. A file with only
     * a header, or one that cannot be opened, gives {true, "", ""}, because the IOException is
     * only printed.
     */
    public static Object[] readUploadStatus(String filePath) {
        StringBuilder filesWithStatus0 = new StringBuilder();
        StringBuilder filesWithStatus1 = new StringBuilder();
        boolean allUploaded = true;

        try {
            BufferedReader upReader = new BufferedReader(new FileReader(filePath));

            try {
                // skip the header line
                upReader.readLine();

                String line;
                while ((line = upReader.readLine()) != null) {
                    // split drops trailing empty fields, so each row needs a non-empty second
                    // column. A row such as "a," or one without a comma has no columns[1], and the
                    // resulting index error leaves this method once the reader is closed.
                    String[] columns = line.split(",");
                    if (columns[1].trim().equals("1")) {
                        if (filesWithStatus1.length() > 0) {
                            filesWithStatus1.append(", ");
                        }

                        filesWithStatus1.append(columns[0]);
                    } else {
                        allUploaded = false;
                        if (filesWithStatus0.length() > 0) {
                            filesWithStatus0.append(", ");
                        }

                        filesWithStatus0.append(columns[0]);
                    }
                }
            } catch (Throwable readError) {
                try {
                    upReader.close();
                } catch (Throwable closeError) {
                    readError.addSuppressed(closeError);
                }

                throw readError;
            }

            upReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These console lines are diagnostics only; callers read the returned array.
        if (allUploaded) {
            System.out.println("All files are uploaded...");
        } else {
            System.out.println("Not all files are uploaded...");
        }

        if (filesWithStatus0.length() > 0) {
            System.out.println("Files with Status 0: " + filesWithStatus0);
        }

        if (filesWithStatus1.length() > 0) {
            System.out.println("Files with Status 1: " + filesWithStatus1);
        }

        return new Object[]{allUploaded, filesWithStatus0, filesWithStatus1};
    }

    /**
     * Returns a session folder to its state before any publish attempt. Existing
     * PublishToCloud.log and TransferToCloud.log files are first renamed into archive slots. Then
     * captures_tar and OIC_LT are removed, and FrameTable.csv, both logs, both state files named
     * in AppPaths, and every top-level file whose name starts with "log_" are deleted. Errors
     * during the deletion step are ignored.
     */
    public static void resetSessionFiles(String sessionDir) {
        int uploadTry = 1;
        // keep earlier publish logs as try.log, try2.log, ...
        if (new File(sessionDir + "/PublishToCloud.log").exists()) {
            File logFile = new File(sessionDir + "/PublishToCloud.log");
            File firstTry = new File(logFile.getParentFile(), "try.log");
            // The first archive is try.log. After that, the loop takes the lowest N from 1 upward
            // for which tryN.log does not exist. Example: with try.log and try1.log present, the
            // log becomes try2.log.
            if (firstTry.exists()) {
                String tryName = "try1.log";
                int publishTry = 1;
                while (new File(logFile.getParentFile(), "try" + publishTry + ".log").exists()) {
                    publishTry++;
                    tryName = "try" + publishTry + ".log";
                }
                if (logFile.exists()) {
                    logFile.renameTo(new File(logFile.getParentFile(), tryName));
                }
            } else if (logFile.exists()) {
                logFile.renameTo(firstTry);
            }
        }
        if (new File(sessionDir + "/TransferToCloud.log").exists()) {
            File logFile = new File(sessionDir + "/TransferToCloud.log");
            File firstTry = new File(logFile.getParentFile(), "try_upload.log");
            // The transfer log follows the same scheme: try_upload.log first, then
            // try_upload1.log, try_upload2.log and so on.
            if (firstTry.exists()) {
                String tryName = "try_upload1.log";
                while (new File(logFile.getParentFile(), "try_upload" + uploadTry + ".log").exists()) {
                    uploadTry++;
                    tryName = "try_upload" + uploadTry + ".log";
                }
                if (logFile.exists()) {
                    logFile.renameTo(new File(logFile.getParentFile(), tryName));
                }
            } else if (logFile.exists()) {
                logFile.renameTo(firstTry);
            }
        }
        AppUtils.deleteRecursively(new File(sessionDir + "/captures_tar"));
        FileDeleter.delete(new File(sessionDir + "/OIC_LT"));
        File frameTable = new File(sessionDir + "/FrameTable.csv");
        File publishLogFile = new File(sessionDir + "/PublishToCloud.log");
        File transferLogFile = new File(sessionDir + "/TransferToCloud.log");
        File publishState = new File(sessionDir + "/" + AppPaths.publishStateFile);
        File transferState = new File(sessionDir + "/" + AppPaths.transferStateFile);
        try {
            if (frameTable.exists()) {
                frameTable.delete();
            }
            // The renames above normally leave nothing to delete here. If renameTo returned false,
            // the log is still present and is deleted instead of archived.
            if (publishLogFile.exists()) {
                publishLogFile.delete();
            }
            if (transferLogFile.exists()) {
                transferLogFile.delete();
            }
            if (publishState.exists()) {
                publishState.delete();
            }
            if (transferState.exists()) {
                transferState.delete();
            }
            // Only files directly in the session folder whose names start with "log_" are removed;
            // subfolders are not searched.
            File directory = new File(sessionDir);
            if (directory.isDirectory()) {
                for (File file : directory.listFiles()) {
                    if (file.isFile() && file.getName().startsWith("log_")) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes each entry directly inside the folder whose name ends in ".lck"; nothing below that
     * level is searched. A path that does not exist is left alone. Callers pass session folder
     * paths.
     */
    public static void deleteLockFiles(String directoryPath) {
        File directory = new File(directoryPath);
        if (directory.exists()) {
            for (File file : directory.listFiles()) {
                if (file.exists() && file.getName().endsWith(".lck")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Pins the message view's layout height to 800 pixels, whatever the number of selected
     * folders. The callers set ScrollingMovementMethod, so longer text scrolls inside that height.
     */
    public static void setDialogHeight(TextView dialogMessage) {
        if (AppState.INSTANCE.selectedFolders.size() > 6) {
            ViewGroup.LayoutParams params = dialogMessage.getLayoutParams();
            params.height = 800;
            dialogMessage.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = dialogMessage.getLayoutParams();
            params.height = 800;
            dialogMessage.setLayoutParams(params);
        }
    }

    /**
     * Clears the shared selection, then reloads the visible tab and sizes the bottom bar to that
     * tab's folder count through updateMenuItems. currentIndex must be a valid index into
     * sessionFragments; with no fragments, only the selection is cleared.
     */
    public final void resetSelection() {
        AppState.INSTANCE.selectedFolders.clear();
        if (!this.sessionFragments.isEmpty()) {
            ManageFragment activeFragment = (ManageFragment) this.sessionFragments.get(this.currentIndex);
            activeFragment.refresh();
            ArrayList folders = activeFragment.loadFolders();
            this.updateMenuItems(folders.size());
        }
    }

    /**
     * Flushes and closes the FrameTable writer, then sets the field to null, so repeated calls on
     * the same path do nothing. If flush or close throws, the error is dropped and the field keeps
     * its old value.
     */
    public final void closeLogWriter() {
        try {
            if (this.logWriter != null) {
                this.logWriter.flush();
                this.logWriter.close();
            }

            this.logWriter = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a folder for exported sessions, but only when external storage reports "mounted".
     * When getExternalFilesDirs has a second entry, that entry is treated as removable storage:
     * the folder goes under AppUtils.getDocumentsDir of it, with a toast on every call. Without a
     * second entry, API 29 and lower use the external storage root, and API 30 and higher use
     * AppUtils.getStoragePath plus the Documents directory. mkdirs also creates missing parents,
     * so a nested name builds every level.
     */
    public final void createExportDirs(String name) {
        if (Build.VERSION.SDK_INT <= 29) {
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File[] externalDirs = this.getExternalFilesDirs(null);
                File secondaryStorage = null;
                if (externalDirs.length > 1) {
                    secondaryStorage = externalDirs[1];
                }

                if (secondaryStorage != null) {
                    File docsDir = AppUtils.getDocumentsDir(secondaryStorage, this);
                    AppUtils.showToast("Creating dir on SD Card...", 4000, true, this);
                    File publicDir = new File(docsDir, name);
                    if (!publicDir.exists()) {
                        publicDir.mkdirs();
                    }
                } else {
                    File docsDir = new File(Environment.getExternalStorageDirectory(), name);
                    if (!docsDir.exists()) {
                        docsDir.mkdirs();
                    }
                }
            }
        } else if ("mounted".equals(Environment.getExternalStorageState())) {
            File[] externalDirs = this.getExternalFilesDirs(null);
            File secondaryStorage = null;
            if (externalDirs.length > 1) {
                secondaryStorage = externalDirs[1];
            }

            if (secondaryStorage != null) {
                File docsDir = AppUtils.getDocumentsDir(secondaryStorage, this);
                AppUtils.showToast("Creating dir on SD Card...", 4000, true, this);
                File pubDir = new File(docsDir, name);
                if (!pubDir.exists()) {
                    pubDir.mkdirs();
                }
            } else {
                // %1s, %2s and %3s are plain string slots of minimum width 1, so the path is the
                // three parts joined with "/".
                String publicDirPath = String.format("%1s/%2s/%3s", AppUtils.getStoragePath(this),
                        Environment.DIRECTORY_DOCUMENTS, name);
                File pubDir = new File(publicDirPath);
                if (!pubDir.exists()) {
                    pubDir.mkdirs();
                }
            }
        }
    }

    /**
     * Copies a session folder to destDirPath, first deleting anything already there so the result
     * holds only the source's files. Returns true only when the copy finished without an
     * exception. A missing source gives a toast and false, and any exception gives false silently.
     * Callers delete the source only on true, so a failed copy keeps the source folder.
     */
    public final boolean copySessionDir(String datetimeDir, String destDirPath, String customName) {
        File copyFromFolder = new File(datetimeDir);
        File copyToFolder = new File(destDirPath);
        boolean success = false;

        try {
            if (copyFromFolder.exists() && copyFromFolder.isDirectory()) {
                if (copyToFolder.exists()) {
                    AppUtils.deleteRecursively(copyToFolder);
                }

                copyToFolder.mkdirs();
                AppUtils.copyDirectory(copyFromFolder, copyToFolder);
                success = true;
            } else {
                AppUtils.showToast(customName + " does not exist or is not a directory!", 4000, false, this);
            }
        } catch (Exception ignored) {
        }

        return success;
    }

    /**
     * For one selected session, decides whether to ask about resuming an earlier attempt or to
     * start at once. Publish modes look first at PublishToCloud.try, then at the files
     * SessionFileFilter(0) accepts in the session folder; transfer mode looks for an upload status
     * file. A prompt hands control to ResumeClickListener or ManagePublishListener. Otherwise
     * ManageActionTask is queued with code 0 when no status file exists, 1 when no service name
     * matches, 2 when no NameAs value was read, and 3 when no file matched.
     */
    public final void checkPreviousSession(File pubTry, File fileToUp, String customName, TransferKind transferKind,
                                           ProgressCallback callback, String customNameDir) {
        if (!Objects.equals(this.publishMode, "Transfer to Cloud Storage")) {
            String prefNameAs = "Prefix_Date_Time";
            if (pubTry.exists()) {
                // service name and "Name as" value from the first data row of the try file
                String[] tryValues = null;
                // Only the header and the first data row are read. FtService and NameAs are found
                // by header name, trimmed and case-insensitive, so column order does not matter. A
                // row too short for a column leaves that value null, and tryValues is set only
                // when at least one value was found.
                try (BufferedReader trypatchReader = new BufferedReader(new FileReader(pubTry))) {
                    String headerLine = trypatchReader.readLine();
                    if (headerLine != null) {
                        String[] headers = headerLine.split(",");
                        int serviceNameIndex = -1;
                        int namedAsIndex = -1;
                        boolean serviceNameFound = false;
                        boolean namedAsFound = false;

                        for (int i = 0; i < headers.length; ++i) {
                            if (headers[i].trim().equalsIgnoreCase("FtService")) {
                                serviceNameIndex = i;
                                serviceNameFound = true;
                            } else if (headers[i].trim().equalsIgnoreCase("NameAs")) {
                                namedAsIndex = i;
                                namedAsFound = true;
                            }
                        }

                        String trypatchLine = trypatchReader.readLine();
                        if (trypatchLine != null) {
                            String[] trypatchValues = trypatchLine.split(",");
                            String serviceName = null;
                            if (serviceNameFound && trypatchValues.length > serviceNameIndex) {
                                serviceName = trypatchValues[serviceNameIndex].trim();
                            }

                            String namedAs = null;
                            if (namedAsFound && trypatchValues.length > namedAsIndex) {
                                namedAs = trypatchValues[namedAsIndex].trim();
                            }

                            if (serviceName != null || namedAs != null) {
                                tryValues = new String[]{serviceName, namedAs};
                            }
                        }
                    }
                } catch (IOException e) {
                    tryValues = null;
                }

                String message;
                if (tryValues != null) {
                    String serviceName = tryValues[0];
                    // The detailed message and the status reset need both values. With either one
                    // missing, or with an unreadable file, message stays empty and the generic
                    // wording below is used.
                    if (serviceName != null && tryValues[1] != null) {
                        String namedAs = tryValues[1];
                        if (!namedAs.equals("Prefix_Date_Time") && !namedAs.equals("Prefix_Date")) {
                            namedAs.equals("Prefix");
                        }
                        message = "The following session was previously published under Name as: " + namedAs
                                + " and it has a feature service online: " + serviceName
                                + ". It appears to be incomplete. Resume?\n\n" + customName;

                        // reset the per-batch status columns so the publishing resumes
                        try {
                            // Rewrites the try file in place. The header row (first field
                            // "FtBatch") is kept, every other row gets fields 3 and 6 set to "0",
                            // and rows with fewer than seven fields are not written back. split
                            // drops trailing empty fields, so a row that ends in empty columns can
                            // count as short. Example: "a,b,c,1,d,e,1" becomes "a,b,c,0,d,e,0".
                            ArrayList<String> lines = new ArrayList<>();
                            BufferedReader reader = new BufferedReader(new FileReader(pubTry));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                String[] fields = line.split(",");
                                if (fields.length >= 7) {
                                    if (fields[0].equals("FtBatch")) {
                                        lines.add(line);
                                    } else {
                                        fields[3] = "0";
                                        fields[6] = "0";
                                        lines.add(String.join(",", fields));
                                    }
                                }
                            }

                            reader.close();
                            BufferedWriter writer = new BufferedWriter(new FileWriter(pubTry));
                            for (String outLine : lines) {
                                writer.write(outLine);
                                writer.newLine();
                            }

                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        message = "";
                    }
                } else {
                    message = "";
                }

                // The status reset above has already run when this check is made, so it applies
                // even if the dialog is busy and no prompt appears.
                if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                    if (message.isEmpty()) {
                        message = "The following session has already been published and appears to be failed for some reason. Resume?\n\n"
                                + customName;
                    }

                    if (this.dialogBackground != null) {
                        this.dialogBackground.setBackgroundColor(this.getResources().getColor(R.color.dialog_orange, null));
                    }

                    this.dialogButtons.setVisibility(View.GONE);
                    this.dialogTitle.setText("Resume Session Publishing");
                    this.dialogMessage.setText(message);
                    this.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                    setDialogHeight(this.dialogMessage);
                    // Positive code 1 and cancel code 2 go to ResumeClickListener together with
                    // the session name, kind and callback.
                    this.dialogPositiveButton.setOnClickListener(new ResumeClickListener(this, customName, transferKind, callback, 1));
                    AppCompatButton btn = (AppCompatButton) this.progressDialog.findViewById(R.id.dialog_button_cancel);
                    btn.setOnClickListener(new ResumeClickListener(this, customName, transferKind, callback, 2));
                    this.progressDialog.show();
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.getWindow().setAttributes(this.dialogParams);
                }
            } else {
                // When there is no try file, every file SessionFileFilter(0) accepts here is read
                // for the NameAs and FtService values of its first data row. These are collected
                // into sets, so duplicate values count once.
                File[] files = new File(customNameDir).listFiles(new SessionFileFilter(0));
                if (files != null && files.length > 0) {
                    // latestTarFile is the accepted file that ranks highest under FileSortKey(1);
                    // only the cancel listener of the prompt below receives it.
                    File latestTarFile = (File) Arrays.stream(files).max(Comparator.comparing(new FileSortKey(1))).orElse(null);
                    HashSet<String> namedAsValues = new HashSet<>();
                    HashSet<String> serviceNames = new HashSet<>();

                    for (File fileStart : files) {
                        // A file without a header or a data row is skipped, and a missing column
                        // is only reported on the console, so one bad file does not stop the scan
                        // of the others.
                        try (BufferedReader promptReader = new BufferedReader(new FileReader(fileStart))) {
                            String header = promptReader.readLine();
                            if (header == null) {
                                continue;
                            }
                            String[] headers = header.split(",");
                            int serviceNameIndex = -1;
                            int namedAsIndex = -1;
                            boolean namedAsFound = false;
                            boolean serviceNameFound = false;

                            for (int j = 0; j < headers.length; ++j) {
                                if (headers[j].trim().equalsIgnoreCase("NameAs")) {
                                    namedAsIndex = j;
                                    namedAsFound = true;
                                } else if (headers[j].trim().equalsIgnoreCase("FtService")) {
                                    serviceNameIndex = j;
                                    serviceNameFound = true;
                                }
                            }

                            String dataLine = promptReader.readLine();
                            if (dataLine == null) {
                                continue;
                            }
                            String[] values = dataLine.split(",");
                            if (namedAsFound && values.length > namedAsIndex) {
                                String value = values[namedAsIndex].trim();
                                if (value != null && !value.isEmpty()) {
                                    namedAsValues.add(value);
                                }
                            } else if (!namedAsFound) {
                                System.out.println("File " + fileStart.getName() + " does not have NameAs column.");
                            }

                            if (serviceNameFound && values.length > serviceNameIndex) {
                                String value = values[serviceNameIndex].trim();
                                if (value != null && !value.isEmpty()) {
                                    serviceNames.add(value);
                                }
                            } else if (!serviceNameFound) {
                                System.out.println("File " + fileStart.getName() + " does not have FtService column.");
                            }
                        } catch (IOException e) {
                            System.out.println("Error reading file " + fileStart.getName() + ": " + e.getMessage());
                        }
                    }

                    if (!serviceNames.isEmpty()) {
                        String.join(", ", serviceNames);
                        serviceNames.size();
                    }

                    if (!namedAsValues.isEmpty()) {
                        String.join(", ", namedAsValues);
                        // The saved "Name as" preference decides how servCompare is chosen below.
                        // Without preferences, the default Prefix_Date_Time keeps servCompare
                        // equal to the session name.
                        if (sharedPrefs != null) {
                            prefNameAs = sharedPrefs.getString("prefNameAs", "Prefix_Date_Time");
                        }

                        String servCompare = customName;
                        String namedAsCompare = "";
                        // servCompare starts as the session name and is replaced only when the
                        // saved "Name as" preference leaves out the time part. In that case the
                        // date taken from the name is looked up in AppState. With a ready state,
                        // nameAsSetting "Prefix_Date" and a suggestion for that date, the first
                        // pendingResults key containing the date is used. Otherwise the first
                        // suggestion key the map yields is used, whatever its date.
                        if (prefNameAs.equals("Prefix_Date") || prefNameAs.equals("Prefix")) {
                            String date = AppUtils.extractDate(customName);
                            if (date != null) {
                                AppState state = AppState.INSTANCE;
                                if (state.ready && Objects.equals(this.nameAsSetting, "Prefix_Date") && state.suggestionsByQuery.containsKey(date)) {
                                    Iterator keys = state.pendingResults.keySet().iterator();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        if (key.contains(date)) {
                                            namedAsCompare = key;
                                            break;
                                        }
                                    }

                                    if (!namedAsCompare.equals("")) {
                                        servCompare = namedAsCompare;
                                    }
                                } else if (!state.suggestionsByQuery.isEmpty()) {
                                    servCompare = namedAsCompare = (String) state.suggestionsByQuery.keySet().iterator().next();
                                }
                            }
                        }

                        // A prompt appears only when the compared name is among the collected
                        // FtService values. When servCompare is still the session name,
                        // namedAsCompare is empty and the message names no service. Example: with
                        // prefNameAs Prefix_Date_Time, session "S1" and a file whose FtService is
                        // "S1" give the prompt, while FtService "S2" queues code 1.
                        if (serviceNames.contains(servCompare)) {
                            String message = "The following session has already been published and it has an existing online feature service: "
                                    + namedAsCompare + ". Resume?\n\n" + customName;
                            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                                if (this.dialogBackground != null) {
                                    this.dialogBackground.setBackgroundColor(this.getResources().getColor(R.color.dialog_orange, null));
                                }

                                this.dialogButtons.setVisibility(View.GONE);
                                this.dialogTitle.setText("Resume Session Publishing");
                                this.dialogMessage.setText(message);
                                this.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                                setDialogHeight(this.dialogMessage);
                                this.dialogPositiveButton.setOnClickListener(new ResumeClickListener(this, customName, transferKind, callback, 3));
                                AppCompatButton btn = (AppCompatButton) this.progressDialog.findViewById(R.id.dialog_button_cancel);
                                // Here the cancel button gets ManagePublishListener with
                                // latestTarFile rather than a ResumeClickListener; the positive
                                // button uses ResumeClickListener code 3.
                                btn.setOnClickListener(new ManagePublishListener(this, latestTarFile, customName, transferKind, callback, 0));
                                this.progressDialog.show();
                                this.progressDialog.setCancelable(false);
                                // This path skips setAttributes when dialogParams is null.
                                // requireNonNull turns a null window into an immediate
                                // NullPointerException.
                                if (this.dialogParams != null) {
                                    Window window = this.progressDialog.getWindow();
                                    Objects.requireNonNull(window);
                                    window.setAttributes(this.dialogParams);
                                }
                            }
                        } else {
                            this.executor.execute(new ManageActionTask(this, customName, transferKind, callback, 1));
                        }
                    } else {
                        this.executor.execute(new ManageActionTask(this, customName, transferKind, callback, 2));
                    }
                } else {
                    this.executor.execute(new ManageActionTask(this, customName, transferKind, callback, 3));
                }
            }
        } else {
            // Transfer mode clears the flag first and sets it again only once a status file is
            // chosen, so a session without one leaves TransferLogState off and its path unchanged.
            TransferLogState.enabled = false;
            File latestTarFile;
            // TransferToCloud.log in the session folder is used when it exists. Otherwise the file
            // SessionFileFilter(1) accepts that ranks highest under FileSortKey(1) is used. A
            // folder that cannot be listed gives null and counts as having none.
            if (fileToUp.exists()) {
                latestTarFile = fileToUp;
            } else {
                File[] tarFiles = new File(customNameDir).listFiles(new SessionFileFilter(1));
                if (tarFiles != null && tarFiles.length > 0) {
                    latestTarFile = (File) Arrays.stream(tarFiles).max(Comparator.comparing(new FileSortKey(1))).orElse(null);
                } else {
                    latestTarFile = null;
                }
            }

            if (latestTarFile != null) {
                // Example: a status file with rows "a.tar,1" and "b.tar,0" gives the
                // failed-uploads message naming b.tar; when every row is "1", the already-uploaded
                // message is used.
                Object[] uploadStatusSummary = readUploadStatus(latestTarFile.toString());
                boolean allFilesUploaded = (Boolean) uploadStatusSummary[0];
                StringBuilder notUploadedTarFiles = (StringBuilder) uploadStatusSummary[1];
                TransferLogState.path = latestTarFile.toString();
                TransferLogState.enabled = true;
                String message;
                if (allFilesUploaded) {
                    message = "The following session has already been successfully uploaded. Resume?\n\n" + customName;
                } else if (!notUploadedTarFiles.toString().isEmpty()) {
                    message = "The following session was previously uploaded and has failed uploads:\n\n"
                            + notUploadedTarFiles.toString() + ". Retry uploading them?\n\n" + customName;
                } else {
                    message = "";
                }

                if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                    if (this.dialogBackground != null) {
                        this.dialogBackground.setBackgroundColor(this.getResources().getColor(R.color.dialog_orange, null));
                    }

                    this.dialogButtons.setVisibility(View.GONE);
                    this.dialogTitle.setText("Resume Uploading Session");
                    this.dialogMessage.setText(message);
                    this.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                    setDialogHeight(this.dialogMessage);
                    // Codes 4 and 5 on ResumeClickListener answer the upload prompt, by which time
                    // TransferLogState already points at the chosen file.
                    this.dialogPositiveButton.setOnClickListener(new ResumeClickListener(this, customName, transferKind, callback, 4));
                    AppCompatButton btn = (AppCompatButton) this.progressDialog.findViewById(R.id.dialog_button_cancel);
                    btn.setOnClickListener(new ResumeClickListener(this, customName, transferKind, callback, 5));
                    this.progressDialog.show();
                    this.progressDialog.setCancelable(false);
                    if (this.dialogParams != null) {
                        Window window = this.progressDialog.getWindow();
                        Objects.requireNonNull(window);
                        window.setAttributes(this.dialogParams);
                    }
                }
            } else {
                // Without a status file, the upload starts at once through ManageActionTask code
                // 0.
                this.executor.execute(new ManageActionTask(this, customName, transferKind, callback, 0));
            }
        }
    }

    /**
     * Hands the outcome to a ManageRefreshTask on the UI thread along with the retry flag. Most
     * completion and failure paths of the publish methods end here, and only the resume case in
     * publishWithService passes true.
     */
    public final void notifyPublishResult(String customName, TransferKind transferKind, ProgressCallback callback, boolean retry) {
        runOnUiThread(new ManageRefreshTask(this, retry, customName, transferKind, callback));
    }

    /**
     * Runs one session. OIL, OIC and OIC_LT go straight to publishWithService. FT is built here:
     * settings become camera values, one FrameTable.csv row is written per row of
     * captures_metadata.gxmea, and on success finishSession moves the folder and ManageUiTask 8 is
     * posted. Each failure stage logs to publish.log, posts its own ManageUiTask or
     * ManageBatchTask code and calls notifyPublishResult with retry false. Any other kind returns
     * once the progress view has been posted.
     */
    public final void publishSession(String customName, TransferKind transferKind, ProgressCallback callback) {
        String sessionPath;
        String startCode;
        String endCode;
        String publishCode;
        double hfov;
        double vfov;
        String nearDist;
        String farDist;
        String height;
        String pitch;
        Integer offsetAngle;
        try {
            // The progress view is posted before the kind is checked, so every call shows it,
            // including calls that return right away.
            this.showProgress(customName, callback);
            sessionPath = this.sessionRoot + "/" + customName;
            if (transferKind == TransferKind.OIL) {
                this.publishWithService(customName, transferKind, callback);
                return;
            }
            if (transferKind == TransferKind.OIC) {
                this.publishWithService(customName, transferKind, callback);
                return;
            }
            if (transferKind != TransferKind.FT) {
                if (transferKind == TransferKind.OIC_LT) {
                    this.publishWithService(customName, transferKind, callback);
                }
                return;
            }

            // An earlier session's log may still be open; it is closed before this session's
            // publish.log is opened.
            if (this.publishLog != null) {
                this.publishLog.close();
            }
            this.publishLog = new LogFileManager(sessionPath + "/publish.log");
            startCode = AppPaths.sessionStartCode;
            publishCode = AppPaths.eventCode4000;
            this.publishLog.write(startCode + publishCode, "Started publishing; " + customName);
            File settingsFile = new File(sessionPath + "/session_settings.txt");
            String readCode = AppPaths.eventCode4010;
            this.publishLog.write(startCode + readCode, "Read session_settings.txt");
            HashMap sessionData = AppUtils.readKeyValueFile(settingsFile);
            endCode = AppPaths.sessionEndCode;
            this.publishLog.write(endCode + readCode, "Finished reading session_settings.txt");
            // These defaults apply when a value is absent: fields of view 1.0, pitch "90", height
            // "0", and empty near and far distances. They stay in force whenever the settings lack
            // StartTime(Local), even if other keys are present.
            hfov = 1.0;
            vfov = 1.0;
            nearDist = "";
            farDist = "";
            height = "0";
            pitch = "90";
            offsetAngle = null;
            if (!sessionData.isEmpty()) {
                this.publishLog.write(startCode + AppPaths.eventCode0000, "Prepare data");
                if (sessionData.get("StartTime(Local)") != null) {
                    // Missing sensor or focal values default to 1. A parse error, such as a
                    // non-integer SensorSizeX, throws into the catch below and ends the session as
                    // failed.
                    int sensorX = 1;
                    if (sessionData.get("SensorSizeX") != null) {
                        sensorX = Integer.parseInt((String) sessionData.get("SensorSizeX"));
                    }
                    int sensorY = 1;
                    if (sessionData.get("SensorSizeY") != null) {
                        sensorY = Integer.parseInt((String) sessionData.get("SensorSizeY"));
                    }
                    float focalX = 1.0F;
                    if (sessionData.get("FX_px") != null) {
                        focalX = Float.parseFloat((String) sessionData.get("FX_px"));
                    }
                    float focalY = 1.0F;
                    if (sessionData.get("FY_px") != null) {
                        focalY = Float.parseFloat((String) sessionData.get("FY_px"));
                    }
                    // field of view in degrees, rounded to one decimal
                    hfov = Double.parseDouble(numberFormat.format(Math.atan(sensorX / 2.0 / focalX) * 360.0 / Math.PI));
                    // Example: SensorSizeY 3000 with FY_px 3000 gives atan(0.5) = 0.4636 rad, and
                    // times 360/π that is 53.13, stored as 53.1. SensorSizeX 4000 with FX_px 3000
                    // gives 67.38, stored as 67.4. With every value defaulted, both angles are
                    // 53.1.
                    vfov = Double.parseDouble(numberFormat.format(Math.atan(sensorY / 2.0 / focalY) * 360.0 / Math.PI));
                    if (sessionData.get("NearDistance") != null) {
                        nearDist = (String) sessionData.get("NearDistance");
                    }
                    if (sessionData.get("FarDistance") != null) {
                        farDist = (String) sessionData.get("FarDistance");
                    }
                    if (sessionData.get("CameraHeightAboveGround") != null) {
                        height = (String) sessionData.get("CameraHeightAboveGround");
                    }
                    if (sessionData.get("CameraPitch") != null) {
                        pitch = (String) sessionData.get("CameraPitch");
                    }
                    if (sessionData.get("OffsetAngle") != null) {
                        // OffsetAngle must be a whole number. It is added to every heading below,
                        // and a value such as "12.5" throws and fails the session.
                        offsetAngle = Integer.valueOf((String) sessionData.get("OffsetAngle"));
                    }
                }
            } else {
                this.publishLog.write(startCode + AppPaths.eventCode0000, "Summary data appears to be empty or there's something wrong");
            }
        } catch (Exception e) {
            if (this.publishLog != null) {
                this.publishLog.write(AppPaths.sessionEndCode + AppPaths.eventCode4000, "Failed publishing; " + customName + "; " + e);
                this.publishLog.close();
            }
            this.mainHandler.post(new ManageUiTask(this, customName, 9));
            this.notifyPublishResult(customName, transferKind, callback, false);
            return;
        }

        String separator = File.separator;
        try {
            // FileWriter with append false truncates any table left by an earlier attempt. The
            // header defines the sixteen columns that each data row below must match.
            this.logWriter = new BufferedWriter(new FileWriter(sessionPath + separator + "FrameTable.csv", false));
            this.logWriter.write("X,Y,SRS,ImagePath,Name,AcquisitionDate,CameraHeading,CameraPitch,CameraRoll,CameraHeight,HorizontalFieldOfView,VerticalFieldOfView,NearDistance,FarDistance,CameraOrientation,ImageRotation\n");
            this.logWriter.flush();
        } catch (Exception e) {
            // When the table cannot be created, the log records the problem, lock files in the
            // Captured copy of the session are removed, and ManageBatchTask 23 is posted before
            // the result is reported without retry.
            try {
                if (this.publishLog != null) {
                    this.publishLog.write(AppPaths.sessionStartCode + AppPaths.eventCode0000, "Problem preparing FrameTable.csv; " + e.toString());
                    this.publishLog.write(AppPaths.sessionEndCode + AppPaths.eventCode4000, "Failed to prepare FrameTable.csv; " + customName);
                    this.publishLog.close();
                }
                this.closeLogWriter();
                if (this.publishLog != null) {
                    this.publishLog.write(AppPaths.sessionStartCode + AppPaths.eventCode0000, "Access denied");
                    this.publishLog.close();
                }
                deleteLockFiles(AppPaths.rootDir + "/Captured/" + customName);
                this.closeLogWriter();
                this.mainHandler.post(new ManageBatchTask(this, 23));
                this.notifyPublishResult(customName, transferKind, callback, false);
            } catch (Exception ignored) {
                return;
            }
            this.closeLogWriter();
            return;
        }

        try {
            try {
                // Without the metadata file no rows can be built: the log records it, the writer
                // is closed, ManageUiTask 7 is posted and the result is reported without retry.
                if (!new File(sessionPath + separator + "captures_metadata.gxmea").exists()) {
                    if (this.publishLog != null) {
                        this.publishLog.write(startCode + AppPaths.eventCode0000, "Couldn't find captures gxmea file; " + customName);
                        this.publishLog.write(endCode + publishCode, "Couldn't find captures gxmea file; " + customName);
                        this.publishLog.close();
                    }
                    this.closeLogWriter();
                    this.mainHandler.post(new ManageUiTask(this, customName, 7));
                    this.notifyPublishResult(customName, transferKind, callback, false);
                    return;
                }

                // publishLog was assigned earlier on this path, so it is used here without a null
                // check.
                this.publishLog.write(startCode + AppPaths.eventCode0002, "Read captures_metadata.gxmea to compute FrameTable");
                try (BufferedReader recMetaReader = new BufferedReader(new FileReader(sessionPath + separator + "captures_metadata.gxmea"))) {
                    // the first row is the header
                    recMetaReader.readLine();
                    String line;
                    while ((line = recMetaReader.readLine()) != null) {
                        // The limit -1 keeps trailing empty fields, so blank columns still hold
                        // their positions and row[8] is always the ninth column.
                        String[] row = line.split(",", -1);
                        // Column positions in the metadata rows are 0 image name, 2 GPS time, 4
                        // latitude, 5 longitude and 8 heading; no other column is read. A heading
                        // that is not a number, or a short row, fails the session below.
                        String imageName = row[0];
                        String GPSTime = row[2];
                        String lat = row[4];
                        String lon = row[5];
                        double CamHeadingD = Double.parseDouble(row[8]);
                        // -999 marks a missing heading; otherwise apply the offset and keep it within 0..360
                        if (CamHeadingD != -999.0) {
                            if (-1000.0 <= CamHeadingD && CamHeadingD <= -998.0) {
                                CamHeadingD = -999.0;
                            } else {
                                CamHeadingD += (offsetAngle != null) ? offsetAngle : 0;
                                if (CamHeadingD < 0.0) {
                                    CamHeadingD += 360.0;
                                }
                                if (CamHeadingD > 360.0) {
                                    CamHeadingD -= 360.0;
                                }
                            }
                        }

                        // Longitude comes first as X and latitude second as Y, with SRS 4326. The
                        // image path is "captures_tar\" plus the name and ".jpg", roll and
                        // rotation are 0, and orientation is Horizontal. Example: name IMG1 gives
                        // captures_tar\IMG1.jpg, and a heading of 10 is written as 10.0.
                        String frameRow = lon + "," + lat + ",4326,captures_tar\\" + imageName + ".jpg," + imageName + ","
                                + GPSTime + "," + CamHeadingD + "," + pitch + ",0," + height + "," + hfov + ","
                                + vfov + "," + nearDist + "," + farDist + ",Horizontal,0\n";
                        this.logWriter.write(frameRow);
                        // Flushing after each row keeps every row already written in the file even
                        // if a later row fails.
                        this.logWriter.flush();
                    }

                    this.publishLog.write(endCode + AppPaths.eventCode0002, "Finished computing FrameTable");
                    this.publishLog.write(endCode + publishCode, "Finished publishing; " + customName);
                    // Both logs are closed before finishSession, which for FT copies the folder to
                    // ReadyForTransfer and deletes the source when the copy succeeds.
                    this.closeLogWriter();
                    if (this.publishLog != null) {
                        this.publishLog.close();
                    }
                    this.finishSession(customName, transferKind);
                    this.closeLogWriter();
                    this.mainHandler.post(new ManageUiTask(this, customName, 8));
                    this.notifyPublishResult(customName, transferKind, callback, false);
                }
            } catch (IOException | RuntimeException e) {
                if (this.publishLog != null) {
                    this.publishLog.write(AppPaths.sessionStartCode + AppPaths.eventCode0000, "Trouble processing capture metadata; " + e.toString());
                    this.publishLog.write(AppPaths.sessionEndCode + AppPaths.eventCode4000, "Failed publishing; " + customName);
                    this.publishLog.close();
                }
                deleteLockFiles(AppPaths.rootDir + "/Captured/" + customName);
                this.closeLogWriter();
                this.mainHandler.post(new ManageUiTask(this, customName, 9));
                this.notifyPublishResult(customName, transferKind, callback, false);
            }
        } catch (Exception e) {
            // Anything that escapes the handlers above, for example an error inside a handler
            // itself, ends the method here with no further reporting.
            return;
        }

        try {
            this.closeLogWriter();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs a session through PublishOrchestrator. ppType is "OIC" or "OIC_LT" for those kinds and
     * "OIL" for any other. Unless prefPostCapture is "Transfer Manually", it opens transfer.log or
     * publish.log, calls publish, and turns the result into a message task and a
     * notifyPublishResult call; an exception restarts the activity. With "Transfer Manually", it
     * instead moves the folder to Transferred and records the transfer type in
     * session_summary.txt.
     */
    public final void publishWithService(String customName, TransferKind transferKind, ProgressCallback callback) {
        // set by the publisher when a failed run should be resumed
        boolean[] resumeRequested = {false};
        String sessionPath = this.sessionRoot + "/" + customName;
        String filePath = sessionPath + "/OIC_LT";
        PublishOrchestrator publisher = new PublishOrchestrator();
        String ppType;
        if (transferKind == TransferKind.OIC) {
            ppType = "OIC";
        } else if (transferKind == TransferKind.OIC_LT) {
            ppType = "OIC_LT";
        } else {
            ppType = "OIL";
        }

        String prefPostCapture = "Publish to ArcGIS Online";
        if (sharedPrefs != null) {
            prefPostCapture = sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online");
        }

        if (this.publishLog != null) {
            this.publishLog.close();
        }

        if (!prefPostCapture.equals("Transfer Manually")) {
            String logFileSubName;
            String startActionStr;
            if (prefPostCapture.equals("Transfer to Cloud Storage")) {
                logFileSubName = "transfer.log";
                startActionStr = "Started transferring; ";
            } else {
                logFileSubName = "publish.log";
                startActionStr = "Started publishing; ";
            }

            this.publishLog = new LogFileManager(sessionPath + "/" + logFileSubName);
            String startCode = AppPaths.sessionStartCode;
            String transferCode = AppPaths.eventCode1000;
            this.publishLog.write(startCode + transferCode, startActionStr + customName);

            try {
                // The ResumeHandle receives resumeRequested, and its single element is
                // read after publish returns to decide whether a failure is retried.
                Object resultObj = publisher.publish(sessionPath, filePath, callback, this, sharedPrefs, ppType,
                        new ResumeHandle(this, resumeRequested), this.publishLog);
                // The result is handled only when retryPending is false. A ServiceNameResult
                // counts as success only when its message is empty, and a Boolean when it is true.
                // Any other result type, or null, throws on the cast or unboxing and lands in the
                // catch below.
                if (!this.retryPending) {
                    String endActionStr = "Finished publishing; ";
                    String failedActionStr = "Failed publishing; ";
                    if (prefPostCapture.equals("Transfer to Cloud Storage")) {
                        failedActionStr = "Failed transferring; ";
                        endActionStr = "Finished transferring; ";
                    }

                    if (resultObj instanceof ServiceNameResult) {
                        ServiceNameResult result = (ServiceNameResult) resultObj;
                        boolean success = result.success;
                        String message = result.message;
                        // On success the end line is logged, finishSession moves or deletes the
                        // folder, and ManageMessageTask code 0 or 1 shows its message depending on
                        // whether that cleanup succeeded.
                        if (success && message.isEmpty()) {
                            this.publishLog.write(AppPaths.sessionEndCode + transferCode, endActionStr + customName);
                            Object[] resultStatusMsg = this.finishSession(customName, transferKind);
                            boolean postProcessSuccess = (Boolean) resultStatusMsg[0];
                            String postProcessMessage = (String) resultStatusMsg[1];
                            if (postProcessSuccess) {
                                this.mainHandler.post(new ManageMessageTask(this, postProcessMessage, customName, 0));
                            } else {
                                this.mainHandler.post(new ManageMessageTask(this, postProcessMessage, customName, 1));
                            }

                            this.notifyPublishResult(customName, transferKind, callback, false);
                        } else {
                            boolean retry;
                            // A failure is retried only when the publisher both returned a message
                            // and set resumeRequested[0] through the ResumeHandle. In that case
                            // ManageBatchTask 26 is posted and notifyPublishResult gets retry
                            // true. Otherwise the message goes to ManageUiTask 12 with no retry.
                            if (!message.isEmpty() && resumeRequested[0]) {
                                this.mainHandler.post(new ManageBatchTask(this, 26));
                                this.publishLog.write(startCode + AppPaths.eventCode0000, "Retrying to resume... ".concat(message));
                                retry = true;
                            } else {
                                this.mainHandler.post(new ManageUiTask(this, message, 12));
                                retry = false;
                            }

                            this.notifyPublishResult(customName, transferKind, callback, retry);
                        }
                    } else if ((Boolean) resultObj) {
                        this.publishLog.write(AppPaths.sessionEndCode + transferCode, endActionStr + customName);
                        Object[] resultStatusMsg = this.finishSession(customName, transferKind);
                        boolean postProcessSuccess = (Boolean) resultStatusMsg[0];
                        String postProcessMessage = (String) resultStatusMsg[1];
                        if (postProcessSuccess) {
                            this.mainHandler.post(new ManageMessageTask(this, postProcessMessage, customName, 2));
                        } else {
                            this.mainHandler.post(new ManageMessageTask(this, postProcessMessage, customName, 3));
                        }

                        this.notifyPublishResult(customName, transferKind, callback, false);
                    } else {
                        this.publishLog.write(AppPaths.sessionEndCode + transferCode, failedActionStr + customName);
                        this.notifyPublishResult(customName, transferKind, callback, false);
                        this.mainHandler.post(new ManageUiTask(this, customName, 13));
                    }
                }

                this.publishLog.close();
                // Once a retry is flagged, the executor field is replaced by a new single-thread
                // executor and the selection is cleared through resetSelection.
                if (this.retryPending) {
                    this.executor = Executors.newSingleThreadExecutor();
                    this.resetSelection();
                }
            } catch (Exception e) {
                // Any exception from publishing, or from handling its result, writes the error to
                // the log when one is open, posts ManageBatchTask 21 through refreshAfterError and
                // then ManageUiTask 14, and restarts this activity with reloadManage false. This
                // path does not itself call notifyPublishResult.
                String errOtherMessage;
                if (prefPostCapture.equals("Transfer to Cloud Storage")) {
                    errOtherMessage = "Error when transferring... ";
                } else {
                    errOtherMessage = "Error when publishing... ";
                }

                if (this.publishLog != null) {
                    this.publishLog.write(AppPaths.sessionStartCode + AppPaths.eventCode1010, errOtherMessage + e.toString());
                    this.publishLog.close();
                }

                this.refreshAfterError();
                if (this.mainHandler != null) {
                    this.mainHandler.post(new ManageUiTask(this, errOtherMessage, 14));
                }

                // finishAffinity and finish close this task's activities, then the same intent
                // starts a fresh instance. overridePendingTransition(0, 0) on both sides turns off
                // the exit and enter animations.
                Intent intent = this.getIntent();
                intent.putExtra("reloadManage", false);
                this.finishAffinity();
                this.finish();
                this.overridePendingTransition(0, 0);
                this.startActivity(intent);
                this.overridePendingTransition(0, 0);
            }
        } else {
            try {
                if (prefPostCapture.equals("Transfer Manually")) {
                    this.publishLog = new LogFileManager(sessionPath + "/manual_transfer.log");
                    String fromDirPath = this.sessionRoot + "/" + customName;
                    String destDirPath = AppPaths.rootDir + "/Transferred/" + customName;
                    // The source folder is deleted only after a successful copy; a failed copy
                    // ends in the error notice below. The log is then reopened in the destination
                    // because the source is gone.
                    if (this.copySessionDir(fromDirPath, destDirPath, customName)) {
                        AppUtils.deleteRecursively(new File(fromDirPath));
                    } else {
                        throw new IOException("Couldn't copy " + fromDirPath);
                    }

                    this.publishLog = new LogFileManager(destDirPath + "/manual_transfer.log");
                    deleteLockFiles(destDirPath);
                    // The destination's session_summary.txt gains the line TransferType=Transfer
                    // Manually, the same key that finishSession writes for cloud transfers.
                    AppUtils.appendLineToFile(destDirPath + "/session_summary.txt", "TransferType=".concat(prefPostCapture));
                    this.publishLog.write(AppPaths.sessionEndCode + AppPaths.eventCode1000, "Finished transferring; " + customName);
                    this.publishLog.close();
                    this.mainHandler.post(new ManageUiTask(this, customName, 15));
                    this.notifyPublishResult(customName, transferKind, callback, false);
                }
            } catch (Exception e) {
                // A failed copy, or any other error, is written to the log, ManageUiTask 11 is
                // posted and the result is reported without retry. When the copy itself failed,
                // the session folder stays where it was.
                if (this.publishLog != null) {
                    this.publishLog.write(AppPaths.sessionStartCode + AppPaths.eventCode1010, "Error when transferring " + e.toString());
                    this.publishLog.close();
                }

                this.mainHandler.post(new ManageUiTask(this, customName, 11));
                this.notifyPublishResult(customName, transferKind, callback, false);
            }
        }
    }

    /**
     * Posts ManageBatchTask 21 to the UI thread; the error path of publishWithService calls it
     * before the activity restarts.
     */
    public final void refreshAfterError() {
        this.mainHandler.post(new ManageBatchTask(this, 21));
    }

    /**
     * Builds a full-width row with a default ProgressBar centred in it, then posts a DeferredTask
     * (code 1) that carries the row, the session name and the callback; that task runs on the UI
     * thread.
     */
    public final void showProgress(String customName, ProgressCallback callback) {
        ProgressBar progressBar = new ProgressBar(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(progressBar);
        this.mainHandler.post(new DeferredTask(this, customName, linearLayout, callback, 1));
    }

    /**
     * Rebuilds the three tabs from scratch. The old fragments are removed before the lists are
     * cleared, since after clear() they could no longer be reached. Each new fragment goes into
     * the adapter, backStack and sessionFragments in the same order, Captured, Transferred,
     * Published, so adapter position, list index and currentIndex all agree.
     */
    public final void setupPager(ViewPager pager) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Iterator iterator = this.sessionFragments.iterator();

        // remove the old fragments, committing each removal right away
        while (iterator.hasNext()) {
            Fragment fragment = (Fragment) iterator.next();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitNow();
        }

        this.sessionFragments.clear();
        this.backStack.clear();
        this.pagerAdapter = new SessionPagerAdapter(this.getSupportFragmentManager());
        ManageFragment capturedFragment = ManageFragment.newInstance(AppPaths.rootDir + "/Captured", "Captured");
        this.pagerAdapter.fragments.add(capturedFragment);
        this.pagerAdapter.titles.add("Captured");
        this.backStack.push(capturedFragment);
        this.sessionFragments.add(capturedFragment);
        ManageFragment transferredFragment = ManageFragment.newInstance(AppPaths.rootDir + "/Transferred", "Transferred");
        ManageFragment publishedFragment = ManageFragment.newInstance(AppPaths.rootDir + "/Published", "Published");
        this.pagerAdapter.fragments.add(transferredFragment);
        this.pagerAdapter.titles.add("Transferred");
        this.backStack.push(transferredFragment);
        this.sessionFragments.add(transferredFragment);
        this.pagerAdapter.fragments.add(publishedFragment);
        this.pagerAdapter.titles.add("Published");
        this.backStack.push(publishedFragment);
        this.sessionFragments.add(publishedFragment);
        pager.setAdapter(this.pagerAdapter);
    }

    /**
     * Shows a custom toast from toast_layout at the bottom of the screen with LENGTH_LONG;
     * showBorder adds the toast_border background. The toast is kept in the toast field, and a
     * DialogCountdownTimer built for timeInMillis is started after it is shown. This method itself
     * never cancels the toast.
     */
    public final void showToast(String toastText, int timeInMillis, boolean showBorder) {
        LayoutInflater layoutInflater = this.getLayoutInflater();

        View layout = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout));
        if (showBorder) {
            LinearLayout frame = (LinearLayout) layout.findViewById(R.id.toast_layout);
            frame.setBackgroundResource(R.drawable.toast_border);
        }

        ImageView image = (ImageView) layout.findViewById(R.id.layout_imageView);

        TextView text = (TextView) layout.findViewById(R.id.layout_textView);
        text.setText(toastText);

        this.toast = new Toast(this.getApplicationContext());
        this.toast.setGravity(Gravity.BOTTOM, 0, 0);
        this.toast.setDuration(Toast.LENGTH_LONG);
        this.toast.setView(layout);

        this.toast.show();

        CountDownTimer toastCountDown = new DialogCountdownTimer(this, timeInMillis);
        this.toast.show();
        toastCountDown.start();
    }

    /**
     * Starts work on the first selected folder or, when the selection is empty, ends the run. A
     * session whose settings give an AppVersion below 0.7.0 gets an "Old Session Data" prompt and
     * is not checked further. Any other session, including one with no settings or no AppVersion,
     * goes to checkPreviousSession. With an empty selection, the log is closed, AppState's two
     * maps, ready flag and selection are reset, and the activity restarts.
     */
    public final void processNextSelection(TransferKind transferKind, ProgressCallback callback) {
        Iterator nextSelectedIterator = AppState.INSTANCE.selectedFolders.iterator();
        if (nextSelectedIterator.hasNext()) {
            String key = (String) nextSelectedIterator.next();
            ++this.pendingCount;
            String customNameDir = this.sessionRoot + "/" + key;
            File pubTry = new File(customNameDir + "/PublishToCloud.try");
            File fileToUp = new File(customNameDir + "/TransferToCloud.log");
            HashMap summaryData = AppUtils.readKeyValueFile(new File(customNameDir + "/session_settings.txt"));
            if (!summaryData.isEmpty()) {
                if (summaryData.get("AppVersion") != null) {
                    // sessions recorded before version 0.7.0 are not supported
                    String[] sessionVersion = ((String) summaryData.get("AppVersion")).split("\\.");
                    String[] minVersion = "0.7.0".split("\\.");
                    // Parts are compared left to right as integers, with missing parts counting as
                    // 0; the first larger part accepts the session and the first smaller one
                    // rejects it. Examples: 0.6.9 is rejected at the second part, 0.7 equals 0.7.0
                    // and passes, and 1.0.0 passes at the first part. A non-numeric part throws
                    // NumberFormatException out of this method.
                    for (int i = 0; i < Math.max(sessionVersion.length, minVersion.length); i++) {
                        int sessionPart = i < sessionVersion.length ? Integer.parseInt(sessionVersion[i]) : 0;
                        int minPart = i < minVersion.length ? Integer.parseInt(minVersion[i]) : 0;
                        if (sessionPart < minPart) {
                            // If the dialog is busy or missing, the session is still skipped, only
                            // without a prompt.
                            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                                String message = "It appears this session was recorded with an old SiteLens version. It'll be ignored.\n\n" + key;
                                if (this.dialogBackground != null) {
                                    this.dialogBackground.setBackgroundColor(this.getResources().getColor(R.color.dialog_orange, null));
                                }

                                this.dialogButtons.setVisibility(View.GONE);
                                this.dialogTitle.setText("Old Session Data");
                                this.dialogMessage.setText(message);
                                this.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                                setDialogHeight(this.dialogMessage);
                                // The positive button is hidden rather than given a listener, so
                                // cancel (ResumeClickListener code 0) is the only way out of this
                                // prompt.
                                this.dialogPositiveButton.setVisibility(View.INVISIBLE);
                                AppCompatButton btn = (AppCompatButton) this.progressDialog.findViewById(R.id.dialog_button_cancel);
                                btn.setOnClickListener(new ResumeClickListener(this, key, transferKind, callback, 0));
                                this.progressDialog.show();
                                this.progressDialog.setCancelable(false);
                                this.progressDialog.getWindow().setAttributes(this.dialogParams);
                            }

                            return;
                        }

                        if (sessionPart > minPart) {
                            break;
                        }
                    }

                    this.checkPreviousSession(pubTry, fileToUp, key, transferKind, callback, customNameDir);
                } else {
                    this.checkPreviousSession(pubTry, fileToUp, key, transferKind, callback, customNameDir);
                }
            } else {
                this.checkPreviousSession(pubTry, fileToUp, key, transferKind, callback, customNameDir);
            }
        } else {
            try {
                if (this.publishLog != null) {
                    this.publishLog.close();
                }

                if (this.dialogMessage != null) {
                    setDialogHeight(this.dialogMessage);
                }
            } catch (Exception ignored) {
            }

            AppState state = AppState.INSTANCE;
            state.suggestionsByQuery.clear();
            state.pendingResults.clear();
            state.ready = false;
            state.clearSelection();
            // Same no-animation restart as in the error path of publishWithService, with
            // reloadManage false in the intent.
            Intent intent = this.getIntent();
            intent.putExtra("reloadManage", false);
            this.finishAffinity();
            this.finish();
            this.overridePendingTransition(0, 0);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
    }

    /**
     * Renames the export item to " Revert", leading space included, when forced or when a tab
     * other than Captured is visible; this method never changes the title back. The same item is
     * captureItem, whose title onResume sets again from prefPostCapture.
     */
    public final void setRevertTitle(boolean forceRevert) {
        if (this.bottomNav != null) {
            MenuItem item1 = this.bottomNav.getMenu().findItem(R.id.action_export);
            if (forceRevert || this.currentIndex != 0) {
                item1.setTitle(" Revert");
            }
        }
    }

    /**
     * Enables and checks the four bottom-bar items when size is above 0, and disables and unchecks
     * them at 0; at 0 the sort button is also greyed out and disabled. Turning the sort button
     * back on is left to callers, as onResume does. Does nothing when bottomNav was never bound
     * because the root folder was absent in onCreate.
     */
    public final void updateMenuItems(int size) {
        if (this.bottomNav != null) {
            MenuItem item1 = this.bottomNav.getMenu().findItem(R.id.action_export);
            MenuItem item2 = this.bottomNav.getMenu().findItem(R.id.action_delete);
            MenuItem item3 = this.bottomNav.getMenu().findItem(R.id.action_select);
            MenuItem item4 = this.bottomNav.getMenu().findItem(R.id.action_map);
            boolean enable;
            if (size == 0) {
                enable = false;
                if (this.sortButton != null) {
                    this.sortButton.setColorFilter(Color.GRAY);
                    this.sortButton.setEnabled(false);
                }
            } else {
                enable = true;
            }

            item1.setChecked(enable);
            item1.setEnabled(enable);
            item2.setChecked(enable);
            item2.setEnabled(enable);
            item3.setChecked(enable);
            item3.setEnabled(enable);
            item4.setChecked(enable);
            item4.setEnabled(enable);
        }
    }

    /**
     * Moves, deletes or leaves a finished session and returns {Boolean cleanupDone, String
     * message}; the message starts with a newline and defaults to "Session Status Unknown". FT and
     * OIC_LT sessions are moved to ReadyForTransfer but always return false with that default
     * message. OIC and OIL sessions follow prefSessionCleanUp and publishMode, and each completed
     * cleanup adds 1 to a counter. On an exception the current pair is returned at once, skipping
     * the tab refresh.
     */
    public final Object[] finishSession(String customName, TransferKind transferKind) {
        String postPublishCleanupStr = "Stop Recoding";
        if (sharedPrefs != null) {
            postPublishCleanupStr = sharedPrefs.getString("prefSessionCleanUp", "Stop Recoding");
        }

        String delMessage = "\nSession Status Unknown";
        boolean postPublishCleanup = false;
        try {
            String originDir = this.sessionRoot + "/" + customName;
            String destDirPath = AppPaths.rootDir + "/Published/" + customName;
            if (transferKind != TransferKind.OIC && transferKind != TransferKind.OIL) {
                if (transferKind == TransferKind.FT || transferKind == TransferKind.OIC_LT) {
                    destDirPath = AppPaths.rootDir + "/ReadyForTransfer/" + customName;
                    if (this.copySessionDir(originDir, destDirPath, customName)) {
                        AppUtils.deleteRecursively(new File(originDir));
                    }
                }
            } else {
                if (sharedPrefs != null) {
                    sharedPrefs.getString("prefImageAs", "FileShare");
                }

                if (Objects.equals(this.publishMode, "Transfer to Cloud Storage")) {
                    destDirPath = AppPaths.rootDir + "/Transferred/" + customName;
                }

                String cloudProvider = "Azure";
                if (sharedPrefs != null) {
                    cloudProvider = sharedPrefs.getString("prefCloudProvider", "Azure");
                }

                boolean uploadSuccess;
                // Upload success is read from TransferToCloud.log only when the provider
                // preference is "azure" or "aws" in any case. Any other provider, or a missing
                // log, counts as not uploaded.
                if ((cloudProvider.equalsIgnoreCase("azure") || cloudProvider.equalsIgnoreCase("aws"))
                        && new File(originDir + "/TransferToCloud.log").exists()) {
                    uploadSuccess = (Boolean) readUploadStatus(originDir + "/TransferToCloud.log")[0];
                } else {
                    uploadSuccess = false;
                }

                // In transfer mode with cleanup "Delete after Publish or Transfer", a confirmed
                // upload deletes the local folder. With any other cleanup setting, a confirmed
                // upload moves the folder to Transferred and records the transfer type. An
                // unconfirmed upload leaves the folder where it is in both cases.
                if (Objects.equals(this.publishMode, "Transfer to Cloud Storage")) {
                    if (!postPublishCleanupStr.equals("Delete after Publish or Transfer")) {
                        if (uploadSuccess) {
                            if (this.copySessionDir(originDir, destDirPath, customName)) {
                                AppUtils.deleteRecursively(new File(originDir));
                                AppUtils.appendLineToFile(destDirPath + "/session_summary.txt", "TransferType=Transfer to Cloud Storage");
                                delMessage = "\nSession transferred, plus moved to Transferred tab.";
                                postPublishCleanup = true;
                            } else {
                                postPublishCleanup = false;
                            }
                        } else {
                            delMessage = "\nSession not moved to Transferred tab/directory. Couldn't determine upload status.";
                            postPublishCleanup = false;
                        }
                    } else if (uploadSuccess) {
                        AppUtils.deleteRecursively(new File(originDir));
                        delMessage = "\nSession transferred and local one deleted.";
                        postPublishCleanup = true;
                    } else {
                        postPublishCleanup = false;
                    }
                } else if (postPublishCleanupStr.equals("Delete after Publish or Transfer")) {
                    AppUtils.deleteRecursively(new File(originDir));
                    delMessage = "\nSession published and local one deleted.";
                    postPublishCleanup = true;
                } else if (this.copySessionDir(originDir, destDirPath, customName)) {
                    AppUtils.deleteRecursively(new File(originDir));
                    delMessage = "\nSession published, plus moved to Published tab.";
                    postPublishCleanup = true;
                } else {
                    postPublishCleanup = false;
                }

                // The counters live in the SessionsCounterPrefs file, one key per mode. Example:
                // transferred_session_count 4 becomes 5 after a transfer cleanup. apply() writes
                // the change asynchronously.
                if (postPublishCleanup) {
                    if (Objects.equals(this.publishMode, "Transfer to Cloud Storage")) {
                        SharedPreferences publishCountPrefs = this.getSharedPreferences("SessionsCounterPrefs", Context.MODE_PRIVATE);
                        int publishCount = publishCountPrefs.getInt("transferred_session_count", 0) + 1;
                        SharedPreferences.Editor editor = publishCountPrefs.edit();
                        editor.putInt("transferred_session_count", publishCount);
                        editor.apply();
                    } else {
                        SharedPreferences publishCountPrefs = this.getSharedPreferences("SessionsCounterPrefs", Context.MODE_PRIVATE);
                        int publishCount = publishCountPrefs.getInt("published_session_count", 0) + 1;
                        SharedPreferences.Editor editor = publishCountPrefs.edit();
                        editor.putInt("published_session_count", publishCount);
                        editor.apply();
                    }
                }
            }

            // Lock files are cleared from the destination; when the destination does not exist,
            // this call does nothing.
            deleteLockFiles(destDirPath);
        } catch (Exception e) {
            return new Object[]{postPublishCleanup, delMessage};
        }

        try {
            // Refreshes the visible tab so a moved or deleted session leaves its list; a failure
            // here does not change the returned pair.
            if (!this.sessionFragments.isEmpty()) {
                ((ManageFragment) this.sessionFragments.get(this.currentIndex)).refresh();
            }
        } catch (Exception ignored) {
        }

        return new Object[]{postPublishCleanup, delMessage};
    }

    @Override
    public final void onProgressMessage(String value) {
        // ProgressCallback entry point. The text is posted to the main thread as ManageNoticeTask
        // code 0, so it may be called from a worker thread.
        this.mainHandler.post(new ManageNoticeTask(this, value, 0));
    }

    /**
     * Handles back in a fixed order. The selection is always cleared. A visible overlay is closed
     * and nothing else happens. Otherwise backHandler or the platform default runs, and then the
     * tab stack is consulted. A top fragment whose adapter is in a sort mode is put back to
     * normal. Otherwise the top fragment is removed while more than one remains, and with one or
     * none left the activity finishes.
     */
    @Override
    public final void onBackPressed() {
        AppState.INSTANCE.clearSelection();
        if (this.overlayLayout != null && this.overlayLayout.getVisibility() == View.VISIBLE) {
            this.overlayLayout.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.VISIBLE);
            this.resetSelection();
            return;
        }

        if (this.backHandler != null) {
            this.backHandler.handleBackPressed();
        } else {
            super.onBackPressed();
        }

        if (this.backStack.size() > 0) {
            ManageFragment currentFragment = (ManageFragment) this.backStack.peek();
            // The fragment's monitor is held while its items are unchecked, so any other block
            // synchronized on the same fragment waits.
            synchronized (currentFragment) {
                FileListAdapter adapter = currentFragment.folderAdapter;
                // the first back press only clears the selection
                if (adapter != null && adapter.sortMode > 0) {
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        FolderItem item = (FolderItem) adapter.getItem(i);
                        if (item != null) {
                            item.checked = false;
                        }
                    }

                    adapter.sortMode = 0;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }

            if (this.backStack.size() > 1) {
                this.backStack.pop();
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out,
                        R.anim.trans_right_in, R.anim.trans_right_out);
                transaction.remove(currentFragment);
                // commitAllowingStateLoss avoids the IllegalStateException that a plain commit
                // throws once the activity's state has been saved.
                transaction.commitAllowingStateLoss();
                if (!this.backStack.isEmpty()) {
                    ((ManageFragment) this.backStack.peek()).refresh();
                }
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Inflates the layout and checks eight required views in a fixed order; the first one absent
     * is named in a NullPointerException, and the screen is never set up. With all present, it
     * installs the toolbar, loads sharedPrefs and builds the shared dialog. Only when
     * AppPaths.rootDir is an existing folder does it also build the pager, tabs and bottom bar;
     * otherwise it shows a dialog with AppPaths.goToCamAction. The menu anchor and sort button are
     * bound in both cases.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.INSTANCE.clearSelection();
        View rootView = this.getLayoutInflater().inflate(R.layout.activity_manage, null, false);
        // missingId starts as appBar, the name reported when appBar itself is absent; each failed
        // check below replaces it.
        int missingId = R.id.appBar;
        if (rootView.findViewById(R.id.appBar) != null) {
            FrameLayout frameLayout = rootView.findViewById(R.id.special_layout_container);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            if (rootView.findViewById(R.id.buttonMenu) != null) {
                if (rootView.findViewById(R.id.navigation) != null) {
                    if (rootView.findViewById(R.id.sort_selection) != null) {
                        if (rootView.findViewById(R.id.tabLayout) != null) {
                            if (rootView.findViewById(R.id.dialog_title) != null) {
                                if (rootView.findViewById(R.id.toolbarBackButton) != null) {
                                    if (rootView.findViewById(R.id.viewPager) != null) {
                                        this.setContentView(coordinatorLayout);
                                        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbarBackButton);
                                        toolbar.setNavigationIcon(R.drawable.ic_action_back);
                                        // use the toolbar as the support action bar
                                        this.setSupportActionBar(toolbar);

                                        ActionBar actionBar = this.getSupportActionBar();
                                        if (actionBar != null) {
                                            actionBar.show();
                                            actionBar.setDisplayHomeAsUpEnabled(true);
                                        }

                                        // Assigned before anything here reads preferences; from
                                        // then on, the static field serves every later method and
                                        // static helper.
                                        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                                        this.progressDialog = new Dialog(this);
                                        // On a Dialog, requestWindowFeature has to come before
                                        // setContentView, or the platform throws.
                                        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        this.progressDialog.setContentView(R.layout.dialog_custom_layout);
                                        this.progressDialog.setCancelable(false);
                                        this.dialogParams = new WindowManager.LayoutParams();
                                        this.dialogParams.copyFrom(this.progressDialog.getWindow().getAttributes());
                                        // WRAP_CONTENT in both, so the dialog window sizes to its
                                        // content. Prompts reapply these params after each show.
                                        this.dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                        this.dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        this.dialogBackground = (LinearLayout) this.progressDialog.findViewById(R.id.dialog_background);
                                        this.dialogTitle = (TextView) this.progressDialog.findViewById(R.id.dialog_title);
                                        this.dialogMessage = (TextView) this.progressDialog.findViewById(R.id.dialog_message);
                                        this.dialogPositiveButton = (AppCompatButton) this.progressDialog.findViewById(R.id.dialog_button_positive);
                                        this.dialogButtons = (LinearLayout) this.progressDialog.findViewById(R.id.dialog_layout);
                                        this.dialogButtons.setVisibility(View.INVISIBLE);
                                        this.dialogMessage.getLayoutParams();
                                        this.overlayLayout = (FrameLayout) this.findViewById(R.id.special_layout_container);
                                        File rootDir = new File(AppPaths.rootDir);
                                        // Without the root folder, pagerAdapter, bottomNav,
                                        // captureItem and renameItem stay null. onResume's tab
                                        // setup and updateMenuItems check those fields and skip
                                        // their work in that case.
                                        if (rootDir.exists() && rootDir.isDirectory()) {
                                            this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
                                            this.setupPager(this.viewPager);
                                            TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
                                            tabLayout.setupWithViewPager(this.viewPager);
                                            this.bottomNav = (BottomNavigationView) this.findViewById(R.id.navigation);
                                            this.optionsMenu = this.bottomNav.getMenu();
                                            this.captureItem = this.optionsMenu.findItem(R.id.action_export);
                                            this.renameItem = this.optionsMenu.findItem(R.id.action_delete);
                                            this.bottomNav.setOnNavigationItemSelectedListener(new ManageActivityRef(this));
                                            // Group 0 is made checkable but not exclusive, so the
                                            // loop below can mark every item as checked at once.
                                            this.bottomNav.getMenu().setGroupCheckable(0, true, false);

                                            for (int i = 0; i < this.bottomNav.getMenu().size(); i++) {
                                                this.bottomNav.getMenu().getItem(i).setChecked(true);
                                            }

                                            this.viewPager.addOnPageChangeListener(new ManageTabListener(this));
                                        } else {
                                            AppUtils.showDialog(this, "No SiteLens Recordings",
                                                    "It appears you don't have any SiteLens recordings to manage.\n\nPlease record frames first.",
                                                    AppPaths.goToCamAction);
                                        }

                                        this.menuAnchor = (ImageView) this.findViewById(R.id.buttonMenu);
                                        this.sortButton = (ImageView) this.findViewById(R.id.sort_selection);
                                        // The sort button is wired to ManageClickListener code 5
                                        // even when the pager was not built.
                                        this.sortButton.setOnClickListener(new ManageClickListener(this, 5));
                                        return;
                                    }
                                    missingId = R.id.viewPager;
                                } else {
                                    missingId = R.id.toolbarBackButton;
                                }
                            } else {
                                missingId = R.id.dialog_title;
                            }
                        } else {
                            missingId = R.id.tabLayout;
                        }
                    } else {
                        missingId = R.id.sort_selection;
                    }
                } else {
                    missingId = R.id.navigation;
                }
            } else {
                missingId = R.id.buttonMenu;
            }
        }

        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Dismisses whichever of the two dialogs is showing, so no dialog window outlives the
        // activity.
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        if (this.resumeDialog != null && this.resumeDialog.isShowing()) {
            this.resumeDialog.dismiss();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow first closes a visible overlay, the same way back does. Otherwise
        // it opens CameraActivity and finishes this screen. Other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            if (this.overlayLayout != null && this.overlayLayout.getVisibility() == View.VISIBLE) {
                this.overlayLayout.setVisibility(View.GONE);
                this.viewPager.setVisibility(View.VISIBLE);
                this.resetSelection();
                return true;
            }

            Intent prevIntent = new Intent(this, CameraActivity.class);
            this.startActivity(prevIntent);
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Keeps the screen on while this screen is visible, clears the selection and refreshes the
        // current tab. When the pager exists, it is then rebuilt and reset to the Captured tab;
        // sessionRoot and AppState.rootPath go back to the Captured folder, the bottom bar is
        // resized, and the export item's title is set from prefPostCapture.
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppState state = AppState.INSTANCE;
        state.clearSelection();
        // This first refresh uses the currentIndex left over from before the reset below.
        if (!this.sessionFragments.isEmpty()) {
            ManageFragment activeFragment = (ManageFragment) this.sessionFragments.get(this.currentIndex);
            activeFragment.refresh();
            ArrayList folders = activeFragment.loadFolders();
            this.updateMenuItems(folders.size());
        }

        // rootPath first receives the current sessionRoot; when the pager exists, the block below
        // replaces it with the Captured folder.
        state.rootPath = this.sessionRoot;
        if (this.pagerAdapter != null) {
            this.setupPager(this.viewPager);
            this.viewPager.setCurrentItem(0);
            this.currentIndex = 0;
            this.sessionRoot = AppPaths.rootDir + "/Captured";
            this.setRevertTitle(false);
            state.rootPath = this.sessionRoot;
            int folderCount = 0;
            if (!this.sessionFragments.isEmpty()) {
                ManageFragment activeFragment = (ManageFragment) this.sessionFragments.get(this.currentIndex);
                activeFragment.refresh();
                ArrayList folders = activeFragment.loadFolders();
                folderCount = folders.size();
                state.clearSelection();
            }

            this.updateMenuItems(folderCount);
            // updateMenuItems only ever disables the sort button, so it is turned back on here
            // when the tab has folders.
            if (this.sortButton != null && folderCount != 0) {
                this.sortButton.clearColorFilter();
                this.sortButton.setEnabled(true);
            }

            String prefPostCapture = "Publish to ArcGIS Online";
            if (sharedPrefs != null) {
                prefPostCapture = sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online");
            }

            // Both publishing values title the item Publish, "Transfer Manually" titles it Set as
            // Transferred, and cloud transfer titles it Transfer. Any other value keeps whatever
            // title the item already has.
            switch (prefPostCapture) {
                case "Publish to ArcGIS Online":
                case "Publish to ArcGIS Online (Trial as no subscription)":
                    this.captureItem.setVisible(true);
                    this.captureItem.setTitle("Publish");
                    this.renameItem.setTitle("Rename");
                    break;
                case "Transfer Manually":
                    this.captureItem.setVisible(true);
                    this.captureItem.setTitle("Set as Transferred");
                    this.renameItem.setTitle("Rename");
                    break;
                case "Transfer to Cloud Storage":
                    this.captureItem.setVisible(true);
                    this.captureItem.setTitle("Transfer");
                    this.renameItem.setTitle("Rename");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On API 30 and later without all-files access, this shows the storage prompt and skips
     * credential migration. Otherwise credentials stored under "credentials" are copied into
     * sharedPrefs with isLoggedIn set. In both cases the selection is then cleared, export folders
     * are created, the low-storage prompt may appear, and empty folders in the captured folder
     * are removed.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // isExternalStorageManager exists only from API 30, so the version test has to stay first
        // in the condition.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                this.dialogButtons.setVisibility(View.GONE);
                this.dialogTitle.setText("Access to Phone Storage Required");
                this.dialogMessage.setText("Please give 'All Files Access' to SiteLens or the manage operations will be limited.");
                // Codes 6 and 7 on ManageClickListener answer the storage prompt.
                this.dialogPositiveButton.setOnClickListener(new ManageClickListener(this, 6));
                AppCompatButton btn2 = (AppCompatButton) this.progressDialog.findViewById(R.id.dialog_button_cancel);
                btn2.setOnClickListener(new ManageClickListener(this, 7));
                this.progressDialog.show();
                this.progressDialog.setCancelable(false);
                this.progressDialog.getWindow().setAttributes(this.dialogParams);
            }
        } else if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Only a stored value of type Credentials is copied. prefPassword gets
            // AppUtils.xorCipher(username, password) when both are non-empty and an empty string
            // otherwise. Afterwards first_time_cred_save is set in refresh_activity_prefs, and
            // AppUtils.migrateLegacyCredentials runs.
            CredentialSet stored = CredentialProviders.load(this, "credentials");
            if (stored instanceof Credentials) {
                Credentials credentials = (Credentials) stored;
                String username = credentials.username;
                String rawPassword = credentials.password;
                String encodedPassword = !username.isEmpty() && !rawPassword.isEmpty()
                        ? AppUtils.xorCipher(username, rawPassword) : "";
                editor.putBoolean("isLoggedIn", true);
                editor.putString("prefUsername", username);
                editor.putString("prefPassword", encodedPassword);
                editor.apply();
                SharedPreferences.Editor flagPrefs = this.getSharedPreferences("refresh_activity_prefs", Context.MODE_PRIVATE).edit();
                flagPrefs.putBoolean("first_time_cred_save", true);
                flagPrefs.apply();
                AppUtils.migrateLegacyCredentials(this);
            }
        }

        AppState state = AppState.INSTANCE;
        state.selectedFolders.clear();
        if (!this.sessionFragments.isEmpty()) {
            ManageFragment activeFragment = (ManageFragment) this.sessionFragments.get(this.currentIndex);
            activeFragment.refresh();
            ArrayList folders = activeFragment.loadFolders();
            this.updateMenuItems(folders.size());
        }

        state.rootPath = this.sessionRoot;

        // All four calls share one try, so a failure skips the remaining folders but not the rest
        // of onStart.
        try {
            this.createExportDirs("SiteLens/Captured");
            this.createExportDirs("SiteLens/ReadyForTransfer");
            this.createExportDirs("SiteLens/Transferred");
            this.createExportDirs("SiteLens/Published");
        } catch (Exception ignored) {
        }

        this.setRevertTitle(false);
        // The low-storage check runs only for the cleanup setting "Delete Oldest When Full".
        // LowStorageCleaner receives the transferred, published and captured folders in that
        // order. OK hands the cleaner to StorageClickListener(0, ...), and Cancel uses
        // DialogButtonListener(4).
        if (sharedPrefs != null
                && sharedPrefs.getString("prefSessionCleanUp", "Stop Recording").equals("Delete Oldest When Full")) {
            List sessionDirs = Arrays.asList(new String[]{AppPaths.transferredDir, AppPaths.publishedDir, AppPaths.capturedDir});
            LowStorageCleaner storageManager = new LowStorageCleaner(this, this, sessionDirs, sharedPrefs);
            if (storageManager.isLowStorage()) {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) storageManager.target);
                builder.setTitle("Storage Low");
                builder.setMessage("It appears you're running low on storage. Delete old session(s)?");
                builder.setPositiveButton("OK", new StorageClickListener(0, storageManager));
                builder.setNegativeButton("Cancel", new DialogButtonListener(4));
                Dialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);
            }
        }

        // TarFileFilter(3) lists the folders of the captured folder; each one NetworkUtils.canAccess
        // accepts (an empty one, never a recorded session) is deleted. A folder that cannot be
        // listed gives null and is skipped.
        File[] capturedFolders = new File(AppPaths.capturedDir).listFiles(new TarFileFilter(3));
        if (capturedFolders != null && capturedFolders.length != 0) {
            for (File folder : capturedFolders) {
                if (NetworkUtils.canAccess(this, folder.toString())) {
                    String folderPath = folder.toString();
                    FileDeleter.delete(new File(folderPath));
                }
            }
        }
    }

    /**
     * Opens the manage_popup menu anchored to menuAnchor rather than to the view passed in, and
     * scales every title to 18/19 of its size (about 0.947) with a RelativeSizeSpan. Clicks go to
     * a ManageActivityRef, the same listener type as the bottom bar.
     */
    public void openPopupMenuManage(View view) {
        PopupMenu popupMenu = new PopupMenu(this, this.menuAnchor);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.manage_popup, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spannableString = new SpannableString(item.getTitle());
            spannableString.setSpan(new RelativeSizeSpan(18f / 19f), 0, spannableString.length(), 0);
            item.setTitle(spannableString);
        }
        popupMenu.setOnMenuItemClickListener(new ManageActivityRef(this));
        popupMenu.show();
    }
}
