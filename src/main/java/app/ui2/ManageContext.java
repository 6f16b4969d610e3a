package app.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import app.device.AppUtils;
import app.device.CredentialProviders;
import app.device.CredentialSet;
import app.device.NetworkUtils;

import action.DeleteRequest;
import auth.Credentials;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsatro.app.CameraActivity;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Gives listeners and tasks in this package access to the ManageActivity, and handles its bottom
 * navigation (details, publish/transfer, rename/revert, delete) and its popup menu.
 */
public final class ManageContext implements BottomNavigationView.OnNavigationItemSelectedListener, PopupMenu.OnMenuItemClickListener {
    public final ManageActivity activity;

    public ManageContext(ManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return !handleMenuItem(menuItem);
    }

    /** Popup menu of the screen: Home goes back to the capture screen. */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_home) {
            activity.startActivity(new Intent(activity, CameraActivity.class));
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The bottom-navigation handler. It returns false when the item was handled (the navigation bar
     * then marks it selected) and true for an item it does not know.
     */
    public boolean handleMenuItem(MenuItem menuItem) {
        ManageContext manageActivityRef = this;
        if (manageActivityRef != null) {
            int itemId = menuItem.getItemId();
            ManageActivity manageActivity = manageActivityRef.activity;
            if (itemId == R.id.action_select) {
                View view2 = manageActivity.overlayLayout;
                if (view2 != null && view2.getVisibility() == 0) {
                    manageActivity.overlayLayout.setVisibility(8);
                    manageActivity.viewPager.setVisibility(0);
                }
                AppState appState = AppState.INSTANCE;
                if (appState.selectedFolders.isEmpty()) {
                    manageActivity.resetSelection();
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    if (manageActivity.viewPager.getVisibility() == 0) {
                        manageActivity.viewPager.setVisibility(8);
                        manageActivity.overlayLayout.setVisibility(0);
                    }
                    // Only one selected folder is opened. The selection is a hash set with no
                    // defined order, so with several selected, which one opens is not predictable.
                    String str = appState.rootPath + "/" + appState.selectedFolders.toArray()[0];
                    SessionDetailFragment sessionDetailFragment = new SessionDetailFragment();
                    sessionDetailFragment.sessionPath = str;
                    new Bundle().putString("rootPath", str);
                    FragmentManager fragmentManager = manageActivity.getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.special_layout_container, sessionDetailFragment).commit();
                }
            } else if (itemId == R.id.action_export) {
                View view3 = manageActivity.overlayLayout;
                if (view3 != null && view3.getVisibility() == 0) {
                    manageActivity.overlayLayout.setVisibility(8);
                    manageActivity.viewPager.setVisibility(0);
                }
                AppState appState2 = AppState.INSTANCE;
                if (appState2.selectedFolders.isEmpty()) {
                    manageActivity.resetSelection();
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (String str2 : (HashSet<String>) appState2.selectedFolders) {
                        sb.append(str2).append(", ");
                    }
                    // A missing preferences object is treated the same as an empty stored code.
                    String string = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("authentication", "") : "";
                    if (string.isEmpty()) {
                        manageActivity.resetSelection();
                        AppUtils.showToast("Please provide registration code in Registration Screen.", 4000, false, manageActivity);
                    } else if (string.length() != 12 && string.length() != 4) {
                        manageActivity.resetSelection();
                        AppUtils.showToast("Please provide valid registration code in Registration Screen.", 4000, false, manageActivity);
                    } else {
                        String string2 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefUsername", "") : "";
                        String string3 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefPassword", "") : "";
                        String string4 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("token", "") : "";
                        String string5 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("tokeExpiryDate", "") : "";
                        String string6 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefImageAs", "Attachments in ArcGIS Online") : "Attachments in ArcGIS Online";
                        String string7 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefNamePrefix", "MelsaTro") : "MelsaTro";
                        boolean z2 = ManageActivity.sharedPrefs != null && ManageActivity.sharedPrefs.getBoolean("isLoggedIn", false);
                        String string8 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefCloudProvider", "Azure") : "Azure";
                        String string9 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefToken", "") : "";
                        manageActivity.namePrefix = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefNameAs", "Prefix_Date_Time") : "Prefix_Date_Time";
                        String string10 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online") : "Publish to ArcGIS Online";
                        // Both publish post-capture options count as publishing. The trial variant
                        // takes the same path.
                        manageActivity.publishToArcGis = Objects.equals(string10, "Publish to ArcGIS Online") || Objects.equals(string10, "Publish to ArcGIS Online (Trial as no subscription)");
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        String str3 = (String) menuItem.getTitle();
                        manageActivity.publishMode = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online (Trial as no subscription)") : "Publish to ArcGIS Online (Trial as no subscription)";
                        manageActivity.retryPending = false;
                        // The double negation means the title equals "Publish". Grouping state is
                        // rebuilt only for that title.
                        if (!(!Objects.equals(str3, "Publish"))) {
                            AppState appState3 = AppState.INSTANCE;
                            appState3.suggestionsByQuery.clear();
                            appState3.pendingResults.clear();
                            appState3.ready = false;
                            // Only in this mode is the ready flag set. Folders from which no date
                            // can be extracted are left out of the grouping.
                            if (manageActivity.namePrefix.equals("Prefix_Date")) {
                                appState3.ready = true;
                                for (String str4 : (HashSet<String>) appState3.selectedFolders) {
                                    String extractDate = AppUtils.extractDate(str4);
                                    if (extractDate != null) {
                                        AppState.INSTANCE.addSuggestion(extractDate, str4);
                                    }
                                }
                                for (Map.Entry entry : (Set<Map.Entry>) AppState.INSTANCE.suggestionsByQuery.entrySet()) {
                                    String key = (String) entry.getKey();
                                    AppState appState4 = AppState.INSTANCE;
                                    String str5 = (String) appState4.prefixesByQuery.get(key);
                                    if (str5 != null) {
                                        key = str5 + key;
                                    }
                                    appState4.pendingResults.put(key, (List) entry.getValue());
                                }
                            } else if (manageActivity.namePrefix.equals("Prefix")) {
                                // An empty prefix aborts before any dialog is shown, and the
                                // selection is reset.
                                if (string7.isEmpty()) {
                                    manageActivity.resetSelection();
                                    AppUtils.showToast("Please make sure Name Prefix setting is not empty, since you've set Name as to Session_Name.", 5000, false, manageActivity);
                                    return false;
                                }
                                for (String str6 : (HashSet<String>) appState3.selectedFolders) {
                                    AppState.INSTANCE.addSuggestion(string7, str6);
                                }
                            }
                        }
                        StringBuilder messageBuilder = new StringBuilder(string10).append("\n\nDo you want to publish the following session(s)?\n\n");
                        messageBuilder.append(sb.toString());
                        String sb2 = messageBuilder.toString();
                        AppState appState5 = AppState.INSTANCE;
                        // The selection size drives the wording below. With 1 the text reads "the
                        // following 1 session?" and with 3 it reads "the following 3 sessions?".
                        manageActivity.completedCount = appState5.selectedFolders.size();
                        manageActivity.pendingCount = 0;
                        if (Objects.equals(string10, "Transfer to Cloud Storage")) {
                            sb2 = string10 + "\nCloud Provider: " + string8 + "\n\nDo you want to transfer session files in the following session(s)?\n\n" + sb.toString();
                            manageActivity.sessionTitlePrefix = "Transferring to cloud session ";
                        } else if (Objects.equals(string10, "Transfer Manually")) {
                            StringBuilder manualBuilder = new StringBuilder(string10).append("\n\nDo you want to manually transfer the following session(s)?\n\n");
                            manualBuilder.append(sb.toString());
                            sb2 = manualBuilder.toString();
                            manageActivity.sessionTitlePrefix = "Manually transferring session ";
                        } else if (manageActivity.publishToArcGis) {
                            String str7 = Objects.equals(string6, "Attachments in ArcGIS Online") ? "ArcGIS Attachments" : string8;
                            String str2;
                            if (manageActivity.completedCount == 1) {
                                str2 = "Do you want to publish the following 1 session?";
                            } else {
                                str2 = "Do you want to publish the following " + manageActivity.completedCount + " sessions?";
                            }
                            if (!Objects.equals(str3, "Publish")) {
                                StringBuilder localBuilder = new StringBuilder("Publish to Local Directory\nOriented Imagery Layer\nImages as: -\nName as: -\nCloud Provider: -\n\n").append(str2).append("\n\n");
                                localBuilder.append(sb.toString());
                                sb2 = localBuilder.toString();
                            } else {
                                sb2 = string10 + "\nOriented Imagery Layer\nImages as: " + string6 + "\nName as: " + manageActivity.namePrefix + "\nCloud Provider: " + str7 + "\n\n" + str2 + "\n\n" + sb.toString();
                            }
                            manageActivity.sessionTitlePrefix = "Publishing session ";
                        }
                        if (!Objects.equals(str3, "Publish")) {
                            // Only the Transfer title combined with cloud storage needs a
                            // connection here. Every other non-Publish title shows the dialog even
                            // when offline.
                            if (str3 == null || !str3.equals("Transfer") || !Objects.equals(string10, "Transfer to Cloud Storage") || NetworkUtils.isOnline(manageActivity.getApplicationContext())) {
                                ManageActivity.showActionDialog(manageActivity, "Publish Session(s)", sb2, str3);
                            } else {
                                AppUtils.showToast("No internet.", 4000, false, manageActivity);
                                manageActivity.resetSelection();
                                return false;
                            }
                        } else if (!NetworkUtils.isOnline(manageActivity.getApplicationContext())) {
                            // The grouping built above is cleared so a failed offline attempt
                            // leaves no stale state for the next one.
                            if (manageActivity.namePrefix.equals("Prefix_Date") || manageActivity.namePrefix.equals("Prefix")) {
                                appState5.suggestionsByQuery.clear();
                                appState5.pendingResults.clear();
                                appState5.ready = false;
                            }
                            manageActivity.resetSelection();
                            AppUtils.showToast("Internet connection required for this operation...", 4000, false, manageActivity);
                            return false;
                        } else {
                            SharedPreferences.Editor edit = ManageActivity.sharedPrefs.edit();
                            boolean[] zArr = {false};
                            boolean[] zArr2 = {false};
                            // With a stored token the checks run on a background executor.
                            // Otherwise the resume check runs synchronously on the current thread.
                            if (!string9.isEmpty()) {
                                Executors.newSingleThreadExecutor().execute(new PublishSessionTask(manageActivityRef, zArr, string9, string4, string5, string3, z2, string2, zArr2, edit, sb2));
                            } else {
                                boolean canResume = ManageActivity.hasValidCredentials(manageActivityRef.activity, string4, string5, string3, true, z2, string2);
                                zArr2[0] = canResume;
                                if (canResume) {
                                    ManageActivity.showActionDialog(manageActivity, "Publish Session(s)", sb2, "");
                                } else {
                                    CredentialSet fetchCredentials = CredentialProviders.fetch(manageActivity, "credentials");
                                    if (!(fetchCredentials instanceof Credentials)) {
                                        manageActivity.resetSelection();
                                        AppUtils.showToast("Please provide valid ArcGIS credentials in Settings or UserCredentials.json.", 4000, false, manageActivity);
                                        return false;
                                    }
                                    Credentials authSearchingContext = (Credentials) fetchCredentials;
                                    String str8 = authSearchingContext.username;
                                    String str9 = authSearchingContext.password;
                                    // The same single-count latch goes to the sync call and to the
                                    // thread started next, linking the two.
                                    AppUtils.connectAndSync(manageActivity, edit, ManageActivity.sharedPrefs, null, str8, str9, countDownLatch);
                                    new Thread(new DeleteRequest(manageActivity, countDownLatch, sb2)).start();
                                }
                            }
                        }
                        // The visible fragment is refreshed so list and menu reflect the current
                        // selection. currentIndex must be a valid index into the fragment list.
                        if (!manageActivity.sessionFragments.isEmpty()) {
                            ManageFragment manageFragment = (ManageFragment) manageActivity.sessionFragments.get(manageActivity.currentIndex);
                            manageFragment.refresh();
                            manageActivity.updateMenuItems(manageFragment.loadFolders().size());
                        }
                    }
                }
            } else if (itemId == R.id.action_delete) {
                View view4 = manageActivity.overlayLayout;
                if (view4 != null && view4.getVisibility() == 0) {
                    manageActivity.overlayLayout.setVisibility(8);
                    manageActivity.viewPager.setVisibility(0);
                }
                AppState appState6 = AppState.INSTANCE;
                if (appState6.selectedFolders.isEmpty()) {
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    for (String str10 : (HashSet<String>) appState6.selectedFolders) {
                        sb3.append(str10).append(", ");
                    }
                    // The title is compared with a leading space. Any other title opens the
                    // rename-prefix dialog instead.
                    if (menuItem.getTitle().equals(" Revert")) {
                        Dialog dialog = manageActivity.progressDialog;
                        // The shared dialog is reused only when it exists and is not already
                        // showing. Otherwise the click has no visible effect.
                        if (dialog != null && !dialog.isShowing()) {
                            String sb4 = "Do you want to move the following session(s) back to CAPTURED?\n\n" + sb3.toString();
                            manageActivity.dialogButtons.setVisibility(8);
                            manageActivity.dialogTitle.setText("Revert Session(s)");
                            manageActivity.dialogMessage.setText(sb4);
                            manageActivity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                            ManageActivity.setDialogHeight(manageActivity.dialogMessage);
                            manageActivity.dialogPositiveButton.setOnClickListener(new ManageMenuClickListener(manageActivityRef, 0));
                            ((AppCompatButton) manageActivity.progressDialog.findViewById(R.id.dialog_button_cancel)).setOnClickListener(new ManageMenuClickListener(manageActivityRef, 1));
                            manageActivity.progressDialog.show();
                            manageActivity.progressDialog.setCancelable(false);
                            // Window attributes are applied after show so they replace the
                            // defaults set when the window is created.
                            manageActivity.progressDialog.getWindow().setAttributes(manageActivity.dialogParams);
                        }
                    } else {
                        String[] strArr = {""};
                        String[] strArr2 = {""};
                        Dialog dialog2 = new Dialog(manageActivity);
                        dialog2.requestWindowFeature(1);
                        dialog2.setContentView(R.layout.dialog_rename);
                        dialog2.setCancelable(true);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog2.getWindow().getAttributes());
                        layoutParams.width = -2;
                        layoutParams.height = -2;
                        TextView textView = (TextView) dialog2.findViewById(R.id.alertTitle);
                        TextView textView2 = (TextView) dialog2.findViewById(R.id.message);
                        AppCompatButton appCompatButton = (AppCompatButton) dialog2.findViewById(R.id.dialogPositiveButton);
                        AppCompatButton appCompatButton2 = (AppCompatButton) dialog2.findViewById(R.id.dialogNegativeButton);
                        EditText editText = (EditText) dialog2.findViewById(R.id.updateEditText);
                        ((LinearLayout) dialog2.findViewById(R.id.contentLayout)).setVisibility(0);
                        textView.setText("Rename Prefix");
                        textView2.setText("\n\nThe following session's prefix will be renamed.\n\n" + sb3);
                        textView2.setMovementMethod(new ScrollingMovementMethod());
                        ManageActivity.setDialogHeight(textView2);
                        appCompatButton.setOnClickListener(new DialogClickListener(1, manageActivityRef, dialog2));
                        appCompatButton2.setOnClickListener(new RenameHolder(manageActivityRef, dialog2, editText, strArr, strArr2, 1));
                        dialog2.show();
                        dialog2.setCancelable(false);
                        dialog2.getWindow().setAttributes(manageActivity.dialogParams);
                    }
                }
            } else if (itemId != R.id.action_map) {
                return true;
            } else {
                View view5 = manageActivity.overlayLayout;
                if (view5 != null && view5.getVisibility() == 0) {
                    manageActivity.overlayLayout.setVisibility(8);
                    manageActivity.viewPager.setVisibility(0);
                }
                AppState appState7 = AppState.INSTANCE;
                if (appState7.selectedFolders.isEmpty()) {
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    StringBuilder sb5 = new StringBuilder();
                    for (String str11 : (HashSet<String>) appState7.selectedFolders) {
                        sb5.append(str11).append(", ");
                    }
                    Dialog dialog3 = manageActivity.progressDialog;
                    if (dialog3 != null && !dialog3.isShowing()) {
                        String sb6 = "Do you want to delete the following session(s)?\n\n" + sb5.toString();
                        manageActivity.dialogButtons.setVisibility(8);
                        manageActivity.dialogTitle.setText("Delete Session(s)");
                        manageActivity.dialogMessage.setText(sb6);
                        manageActivity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                        ManageActivity.setDialogHeight(manageActivity.dialogMessage);
                        manageActivity.dialogPositiveButton.setOnClickListener(new ManageMenuClickListener(manageActivityRef, 2));
                        ((AppCompatButton) manageActivity.progressDialog.findViewById(R.id.dialog_button_cancel)).setOnClickListener(new ManageMenuClickListener(manageActivityRef, 3));
                        manageActivity.progressDialog.show();
                        manageActivity.progressDialog.setCancelable(false);
                        manageActivity.progressDialog.getWindow().setAttributes(manageActivity.dialogParams);
                    }
                }
                // Unlike the other branches, this refresh also runs when nothing was selected.
                if (!manageActivity.sessionFragments.isEmpty()) {
                    ManageFragment manageFragment2 = (ManageFragment) manageActivity.sessionFragments.get(manageActivity.currentIndex);
                    manageFragment2.refresh();
                    manageActivity.updateMenuItems(manageFragment2.loadFolders().size());
                }
            }
        }
        return false;
    }
}
