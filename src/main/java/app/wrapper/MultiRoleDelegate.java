/*
 * Bundles many unrelated callback and factory roles into one class: each constructor stores an int
 * role and an untyped target, and each interface method casts target to the type its role expects.
 * The XML roles pick a pull-parser factory or a DOM builder factory at construction, and parse
 * later wraps the new parser or the parsed document in a tree-walking result. The converter,
 * camera, future, install-result and image-plane roles forward to or act on the object in target.
 * The menu callback drives the session-management screen's select, export/publish, revert/rename
 * and delete flows through the shared AppState singleton and the activity's fields. A method is
 * only meaningful on an instance whose target has the type it casts to; any other pairing ends in
 * a ClassCastException.
 */
package app.wrapper;

import app.device.CredentialProviders;
import app.device.CredentialSet;
import app.device.StateChecks;
import app.device.AppUtils;
import app.device.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraDevice;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.core.impl.X_2;
import androidx.camera.core.impl.Y_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import lifecycle.ExtrasViewModelFactory;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.extras.CopiedExtras;
import app.extras.ViewModelSpec;
import xml.tree.SessionPublisher;
import xml.tree.LogFileManager;
import app.ui2.AppState;
import app.ui2.DialogClickListener;
import app.ui2.ManageActivityRef;
import app.ui2.ManageFragment;
import app.ui2.ManageMenuClickListener;
import app.ui2.ManagePublishListener;
import app.ui2.PublishSessionTask;
import app.ui2.SessionDetailFragment;
import async.AsyncTransform;
import async.ChainingFuture;
import async.CombinedFuture;
import async.Futures;
import async.ResultCallback;
import auth.Credentials;
import checks.Checks;
import completer.CompleterAttacher;
import convert.ArrayConverter;
import convert.CharConverter;
import convert.Converter;
import convert.ConverterFactory;
import convert.StringArrayConverter;
import function.Mapper;
import menu.MenuCallback;
import menu.MenuModel;
import nav.NavigationBar;
import profile.InstallResultCallback;
import quirk.ConfigQuirk;
import quirk.DeviceQuirk;
import quirk.QuirkRegistry;
import tasks.DeleteRequest;
import text.StringHelpers;
import xml.tree.EntryIterator;
import xml.tree.NodeQueue;
import xml.tree.NodeStack;
import xml.tree.ParsedXml;

import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import java.io.Reader;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.AbstractCollection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import camera.ImageHandle;
import camera.SubmitClickListener;
import camera.SurfaceHandle;

/**
 * One object can be handed to any of these interfaces, and role together with target decides which
 * methods work on it. Example: new MultiRoleDelegate(4) holds a pull-parser factory, so parse is
 * the only method that works on it.
 */
public class MultiRoleDelegate implements EntryIterator, ConverterFactory, ExtrasViewModelFactory, MenuCallback, Y_2, ResultCallback, InstallResultCallback, CompleterAttacher, AsyncTransform {
    // Selects which of the implemented roles this instance serves.
    public final int role;
    /**
     * Delegate or state for the current role, such as a converter factory, preferences, a quirk
     * value, a parser factory, view-model specs, a navigation bar, a future or an image plane; the
     * role-3 constructor leaves it null.
     */
    public Object target;

    /**
     * General constructor for roles whose target the caller builds; nothing checks that the given
     * role matches the type of target.
     */
    public MultiRoleDelegate(int role, Object target) {
        this.role = role;
        this.target = target;
    }

    @Override
    public Converter forType(Class cls) throws NoSuchMethodException {
        // The converter is chosen for the array's element type. For a non-array class
        // getComponentType returns null, none of the checks below match, and the delegate factory
        // is asked for null.
        Class componentType = cls.getComponentType();
        // Primitive char[] and Character[] both get a CharConverter built with 0 and the element
        // type, so char arrays never go through the delegate.
        if (componentType == Character.TYPE) {
            return new CharConverter(0, componentType);
        }
        if (componentType == Character.class) {
            return new CharConverter(0, componentType);
        }
        // String[] has its own converter and needs no element converter.
        if (componentType == String.class) {
            return new StringArrayConverter();
        }
        // Any other element type is looked up through target, which must itself be a
        // ConverterFactory. Example: for Long[] the delegate is asked for Long, and the converter
        // it returns is wrapped in an ArrayConverter for the whole array.
        Converter converter = ((ConverterFactory) this.target).forType(componentType);
        // A null from the delegate marks the element type as unsupported, and the array type is
        // reported as unsupported the same way instead of throwing.
        if (converter == null) {
            return null;
        }
        return new ArrayConverter(converter, componentType);
    }

    @Override
    public E2.a_2 apply(Object imageProxy) {
        // Runs target's Mapper on the calling thread and wraps the result in an already-completed
        // future; an exception from transform reaches the caller instead of ending up in the
        // future.
        return Futures.immediateFuture(((Mapper) target).transform(imageProxy));
    }

    /**
     * Role-only constructor that builds its own target: role 4 gets a pull-parser factory, role 10
     * a quirk, role 3 nothing, and every other role, including 2, a DOM builder factory. parse
     * relies on exactly this split.
     */
    public MultiRoleDelegate(int role) {
        this.role = role;
        switch (role) {
            case 3:
                // Role 3 needs no target, so target stays null.
                return;
            case 4:
                XmlPullParserFactory newInstance;
                try {
                    newInstance = XmlPullParserFactory.newInstance();
                } catch (XmlPullParserException e) {
                    // The checked exception from factory creation is rethrown unchanged but
                    // undeclared, so this constructor needs no throws clause.
                    throw rethrowUnchecked(e);
                }
                this.target = newInstance;
                // Namespace awareness is set on the factory before any parser exists, so every
                // parser that parse creates later uses it.
                newInstance.setNamespaceAware(true);
                return;
            case 10:
                // Role 10 reads the DeviceQuirk from the shared registry once, at construction.
                this.target = (DeviceQuirk) QuirkRegistry.INSTANCE.get(DeviceQuirk.class);
                return;
            default:
                // As with the pull factory, namespace awareness is set before any builder is made,
                // so every document that parse builds is namespace aware.
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                this.target = documentBuilderFactory;
                documentBuilderFactory.setNamespaceAware(true);
                return;
        }
    }

    @Override
    public ParsedXml parse(Reader reader) throws ParserConfigurationException, SAXException, XmlPullParserException {
        // Every failure, checked or not, leaves through rethrowUnchecked, so the declared checked
        // exceptions reach the caller as they were thrown.
        try {
            int i = this.role;
            // Only role 2 takes the DOM path; every other role assumes target is an
            // XmlPullParserFactory, which matches role 4 from the constructor.
            if (i != 2) {
                XmlPullParser newPullParser = ((XmlPullParserFactory) this.target).newPullParser();
                // A null reader yields a parser with no input set.
                if (reader != null) {
                    newPullParser.setInput(reader);
                }
                // The pull parser is returned inside a SessionPublisher built with 23 and is
                // stored in its primary slot.
                SessionPublisher sessionPublisher = new SessionPublisher(23);
                sessionPublisher.primary = newPullParser;
                return sessionPublisher;
            }
            // The DOM path parses the whole input at once, so malformed XML throws here, not while
            // the result is walked.
            InputSource inputSource = new InputSource(reader);
            Document parse = ((DocumentBuilderFactory) this.target).newDocumentBuilder().parse(inputSource);
            LogFileManager logFileManager = new LogFileManager(27, false);
            NodeQueue nodeQueue = new NodeQueue();
            // When the document has a root element, that root seeds the queue and is registered
            // with it; a document without one leaves the queue empty.
            Element documentElement = parse.getDocumentElement();
            if (documentElement != null) {
                nodeQueue.offer(documentElement);
                nodeQueue.register(documentElement);
            }
            logFileManager.primary = nodeQueue;
            // A NodeStack built with 6 starts out holding the Document itself, so the result
            // carries the root queue in primary and the document stack in secondary.
            AbstractCollection nodeStack = new NodeStack(6);
            logFileManager.secondary = nodeStack;
            nodeStack.add(parse);
            return logFileManager;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Camera role 1. From API level 28 the device goes into the newer wrapper, which rejects a
     * null device at once; below 28 the handler is kept with the device in a HandlerHolder.
     */
    public MultiRoleDelegate(CameraDevice cameraDevice, Handler handler) {
        this.role = 1;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new CameraDeviceApi28(Objects.requireNonNull(cameraDevice), null);
        } else {
            this.target = new CameraDeviceBase(cameraDevice, new HandlerHolder(handler));
        }
    }

    @Override
    public androidx.camera.core.impl.u_2 p() {
        // Returns target unchanged, so this only holds for the role-1 camera instance.
        return (androidx.camera.core.impl.u_2) this.target;
    }

    public MultiRoleDelegate(Context context) {
        this.role = 7;
        // Role 7 holds the app-private preferences file refresh_activity_prefs, which the platform
        // creates on first access.
        this.target = context.getSharedPreferences("refresh_activity_prefs", Context.MODE_PRIVATE);
    }

    public MultiRoleDelegate(X_2 quirks) {
        this.role = 9;
        // Role 9 keeps only the quirk's value, or null when the quirk set contains no ConfigQuirk.
        ConfigQuirk configQuirk = (ConfigQuirk) quirks.c(ConfigQuirk.class);
        if (configQuirk == null) {
            this.target = null;
        } else {
            this.target = configQuirk.value;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        // target must be the NavigationBar whose selection listener is a ManageActivityRef; with
        // no listener nothing happens and the method returns false.
        NavigationBar navigationBar = (NavigationBar) this.target;
        ManageActivityRef manageActivityRef = (ManageActivityRef) navigationBar.itemSelectedListener;
        if (manageActivityRef != null) {
            // Four item ids lead to separate flows; any other id returns true at once, before any
            // list refresh.
            int itemId = menuItem.getItemId();
            ManageActivity manageActivity = manageActivityRef.activity;
            // Each flow first hides an open overlay so the pager is visible before the selection
            // is checked.
            if (itemId == R.id.action_select) {
                View view2 = manageActivity.overlayLayout;
                if (view2 != null && view2.getVisibility() == View.VISIBLE) {
                    manageActivity.overlayLayout.setVisibility(View.GONE);
                    manageActivity.viewPager.setVisibility(View.VISIBLE);
                }
                AppState appState = AppState.INSTANCE;
                // With nothing selected, the activity's selection is reset and a toast shown;
                // otherwise the pager is swapped for the overlay that will hold the detail
                // fragment.
                if (appState.selectedFolders.isEmpty()) {
                    manageActivity.resetSelection();
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    if (manageActivity.viewPager.getVisibility() == View.VISIBLE) {
                        manageActivity.viewPager.setVisibility(View.GONE);
                        manageActivity.overlayLayout.setVisibility(View.VISIBLE);
                    }
                    // Only one folder is opened; with several selected, HashSet iteration order
                    // decides which.
                    String sessionPath = appState.rootPath + "/" + appState.selectedFolders.toArray()[0];
                    SessionDetailFragment sessionDetailFragment = new SessionDetailFragment();
                    sessionDetailFragment.sessionPath = sessionPath;
                    new Bundle().putString("rootPath", sessionPath);
                    FragmentManager fragmentManager = manageActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Replacing, not adding, keeps a single detail fragment in the overlay
                    // container across repeated taps.
                    transaction.replace(R.id.overlayLayout, sessionDetailFragment);
                    transaction.commit();
                }
            } else if (itemId == R.id.action_export) {
                View view3 = manageActivity.overlayLayout;
                if (view3 != null && view3.getVisibility() == View.VISIBLE) {
                    manageActivity.overlayLayout.setVisibility(View.GONE);
                    manageActivity.viewPager.setVisibility(View.VISIBLE);
                }
                AppState appState2 = AppState.INSTANCE;
                if (appState2.selectedFolders.isEmpty()) {
                    manageActivity.resetSelection();
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    // Builds the folder list shown in the confirmation text; every name is
                    // followed by a comma and space, the last one included.
                    StringBuilder sb = new StringBuilder();
                    for (String folder : (HashSet<String>) appState2.selectedFolders) {
                        sb.append(folder).append(", ");
                    }
                    // The stored registration code gates the whole export flow: it must be
                    // non-empty and exactly 12 or 4 characters long, so a 5-character code gets
                    // the second toast.
                    String string = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("authentication", "") : "";
                    if (string.isEmpty()) {
                        manageActivity.resetSelection();
                        AppUtils.showToast("Please provide registration code in Registration Screen.", 4000, false, manageActivity);
                    } else if (string.length() != 12 && string.length() != 4) {
                        manageActivity.resetSelection();
                        AppUtils.showToast("Please provide valid registration code in Registration Screen.", 4000, false, manageActivity);
                    } else {
                        // Each preference read falls back to its default when the static
                        // preferences object is null.
                        String username = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefUsername", "") : "";
                        String string3 = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefPassword", "") : "";
                        String token = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("token", "") : "";
                        String tokenExpiry = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("tokeExpiryDate", "") : "";
                        String imageAs = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefImageAs", "Attachments in ArcGIS Online") : "Attachments in ArcGIS Online";
                        String namePrefix = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefNamePrefix", "MelsaTro") : "MelsaTro";
                        boolean loggedIn = ManageActivity.sharedPrefs != null && ManageActivity.sharedPrefs.getBoolean("isLoggedIn", false);
                        String cloudProvider = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefCloudProvider", "Azure") : "Azure";
                        String settingsToken = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefToken", "") : "";
                        manageActivity.nameAsSetting = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefNameAs", "Prefix_Date_Time") : "Prefix_Date_Time";
                        String postCapture = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online") : "Publish to ArcGIS Online";
                        // True for either of the two publish option strings, and so also for the
                        // default when the key is missing.
                        manageActivity.publishToArcGis = Objects.equals(postCapture, "Publish to ArcGIS Online") || Objects.equals(postCapture, "Publish to ArcGIS Online (Trial as no subscription)");
                        // Latch with a count of one, handed later to both the credential sync and
                        // the new thread on the fallback credential path.
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        String title = (String) menuItem.getTitle();
                        // Stored on the activity with its own default, read separately from
                        // postCapture above.
                        manageActivity.postCaptureSetting = ManageActivity.sharedPrefs != null ? ManageActivity.sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online (Trial as no subscription)") : "Publish to ArcGIS Online (Trial as no subscription)";
                        manageActivity.publishHandled = false;
                        // Name grouping is prepared only when the item title is exactly Publish;
                        // the shared suggestion and pending maps are cleared first so no earlier
                        // run leaves entries behind.
                        if (!(!Objects.equals(title, "Publish"))) {
                            AppState appState3 = AppState.INSTANCE;
                            appState3.suggestionsByQuery.clear();
                            appState3.pendingResults.clear();
                            appState3.ready = false;
                            // Prefix_Date marks the state ready and files each folder under the
                            // date taken from its name; folders with no extractable date are left
                            // out.
                            if (manageActivity.nameAsSetting.equals("Prefix_Date")) {
                                appState3.ready = true;
                                for (String folder : (HashSet<String>) appState3.selectedFolders) {
                                    String extractDate = AppUtils.extractDate(folder);
                                    if (extractDate != null) {
                                        AppState.INSTANCE.addSuggestion(extractDate, folder);
                                    }
                                }
                                // Copies each entry into pendingResults. When prefixesByQuery
                                // holds a prefix for the date key, the key becomes
                                // StringHelpers.concat(prefix, date); otherwise the bare date is
                                // used. Example: an entry keyed D with stored prefix P goes under
                                // concat(P, D).
                                for (Map.Entry entry : (Set<Map.Entry>) AppState.INSTANCE.suggestionsByQuery.entrySet()) {
                                    String key = (String) entry.getKey();
                                    AppState appState4 = AppState.INSTANCE;
                                    String prefix = (String) appState4.prefixesByQuery.get(key);
                                    if (prefix != null) {
                                        key = StringHelpers.concat(prefix, key);
                                    }
                                    appState4.pendingResults.put(key, (List) entry.getValue());
                                }
                            } else if (manageActivity.nameAsSetting.equals("Prefix")) {
                                if (namePrefix.isEmpty()) {
                                    manageActivity.resetSelection();
                                    AppUtils.showToast("Please make sure Name Prefix setting is not empty, since you've set Name as to Session_Name.", 5000, false, manageActivity);
                                    return false;
                                }
                                for (String folder : (HashSet<String>) appState3.selectedFolders) {
                                    AppState.INSTANCE.addSuggestion(namePrefix, folder);
                                }
                            }
                        }
                        // Default confirmation text; the post-capture option below can replace it
                        // and sets the activity's session title prefix.
                        StringBuilder messageBuilder = StringHelpers.builderOf(postCapture, "\n\nDo you want to publish the following session(s)?\n\n");
                        messageBuilder.append(sb.toString());
                        String message = messageBuilder.toString();
                        AppState appState5 = AppState.INSTANCE;
                        // completedCount starts at the number of selected folders and pendingCount
                        // at zero. With exactly 1 folder the fixed singular question is used;
                        // otherwise the count goes to StringHelpers.finishWith between the two
                        // text pieces.
                        manageActivity.completedCount = appState5.selectedFolders.size();
                        manageActivity.pendingCount = 0;
                        if (Objects.equals(postCapture, "Transfer to Cloud Storage")) {
                            message = postCapture + "\nCloud Provider: " + cloudProvider + "\n\nDo you want to transfer session files in the following session(s)?\n\n" + sb.toString();
                            manageActivity.sessionTitlePrefix = "Transferring to cloud session ";
                        } else if (Objects.equals(postCapture, "Transfer Manually")) {
                            StringBuilder manualBuilder = StringHelpers.builderOf(postCapture, "\n\nDo you want to manually transfer the following session(s)?\n\n");
                            manualBuilder.append(sb.toString());
                            message = manualBuilder.toString();
                            manageActivity.sessionTitlePrefix = "Manually transferring session ";
                        } else if (manageActivity.publishToArcGis) {
                            // The cloud label names attachments when images are stored as
                            // attachments; otherwise it is the chosen cloud provider.
                            String cloudLabel = Objects.equals(imageAs, "Attachments in ArcGIS Online") ? "ArcGIS Attachments" : cloudProvider;
                            String question;
                            if (manageActivity.completedCount == 1) {
                                question = "Do you want to publish the following 1 session?";
                            } else {
                                question = StringHelpers.finishWith(new StringBuilder("Do you want to publish the following "), manageActivity.completedCount, " sessions?");
                            }
                            // A title other than Publish gets a local-directory summary with
                            // dashes in place of the settings it does not use.
                            if (!Objects.equals(title, "Publish")) {
                                StringBuilder localBuilder = StringHelpers.builderOfAll("Publish to Local Directory\nOriented Imagery Layer\nImages as: -\nName as: -\nCloud Provider: -\n\n", question, "\n\n");
                                localBuilder.append(sb.toString());
                                message = localBuilder.toString();
                            } else {
                                message = postCapture + "\nOriented Imagery Layer\nImages as: " + imageAs + "\nName as: " + manageActivity.nameAsSetting + "\nCloud Provider: " + cloudLabel + "\n\n" + question + "\n\n" + sb.toString();
                            }
                            manageActivity.sessionTitlePrefix = "Publishing session ";
                        }
                        // Non-Publish titles show the dialog at once. Publish always needs a
                        // connection, and when offline it undoes any name grouping prepared above
                        // so none is left behind.
                        if (!Objects.equals(title, "Publish")) {
                            // The dialog is shown unless all three hold: the title is Transfer,
                            // the mode is cloud storage, and the device is offline.
                            if (title == null || !title.equals("Transfer") || !Objects.equals(postCapture, "Transfer to Cloud Storage") || NetworkUtils.isOnline(manageActivity.getApplicationContext())) {
                                ManageActivity.showActionDialog(manageActivity, "Publish Session(s)", message, title);
                            } else {
                                AppUtils.showToast("No internet.", 4000, false, manageActivity);
                                manageActivity.resetSelection();
                                return false;
                            }
                        } else if (!NetworkUtils.isOnline(manageActivity.getApplicationContext())) {
                            if (manageActivity.nameAsSetting.equals("Prefix_Date") || manageActivity.nameAsSetting.equals("Prefix")) {
                                appState5.suggestionsByQuery.clear();
                                appState5.pendingResults.clear();
                                appState5.ready = false;
                            }
                            manageActivity.resetSelection();
                            AppUtils.showToast("Internet connection required for this operation...", 4000, false, manageActivity);
                            return false;
                        } else {
                            // For Publish while online, credentials are settled before the dialog,
                            // through one of three paths.
                            SharedPreferences.Editor edit = ManageActivity.sharedPrefs.edit();
                            // One-element arrays serve as flags that the background task can
                            // change, since a local boolean cannot be written from another object.
                            boolean[] zArr = {false};
                            boolean[] zArr2 = {false};
                            // With a settings token, the checks and the dialog go to
                            // PublishSessionTask on a new single-thread executor, so this method
                            // returns before they finish.
                            if (!settingsToken.isEmpty()) {
                                java.util.concurrent.ExecutorService checks = Executors.newSingleThreadExecutor();
                                checks.execute(new PublishSessionTask(manageActivityRef, zArr, settingsToken, token, tokenExpiry, string3, loggedIn, username, zArr2, edit, message));
                                // The worker thread ends once the checks are done.
                                checks.shutdown();
                            } else {
                                // Without a settings token, the stored token, expiry and login
                                // data are checked on the calling thread; on success the dialog is
                                // shown with an empty action title.
                                boolean canResume = ManageActivity.hasValidCredentials(manageActivityRef.activity, token, tokenExpiry, string3, true, loggedIn, username);
                                zArr2[0] = canResume;
                                if (canResume) {
                                    ManageActivity.showActionDialog(manageActivity, "Publish Session(s)", message, "");
                                } else {
                                    // Otherwise credentials come from the credentials provider;
                                    // anything other than a Credentials object aborts the flow
                                    // with a toast.
                                    CredentialSet fetchCredentials = CredentialProviders.fetch(manageActivity, "credentials");
                                    if (!(fetchCredentials instanceof Credentials)) {
                                        manageActivity.resetSelection();
                                        AppUtils.showToast("Please provide valid ArcGIS credentials in Settings or UserCredentials.json.", 4000, false, manageActivity);
                                        return false;
                                    }
                                    Credentials credentials = (Credentials) fetchCredentials;
                                    String arcgisUsername = credentials.username;
                                    String arcgisPassword = credentials.password;
                                    // connectAndSync and the DeleteRequest thread share the same
                                    // one-count latch, and the thread also receives the
                                    // confirmation text.
                                    AppUtils.connectAndSync(manageActivity, edit, ManageActivity.sharedPrefs, null, arcgisUsername, arcgisPassword, countDownLatch);
                                    new Thread(new DeleteRequest(manageActivity, countDownLatch, message)).start();
                                }
                            }
                        }
                        // After the export paths that reach this point, the current page's list is
                        // refreshed and the menu updated with its selection count; an empty
                        // fragment list skips this step.
                        if (!manageActivity.sessionFragments.isEmpty()) {
                            ManageFragment manageFragment = (ManageFragment) manageActivity.sessionFragments.get(manageActivity.currentIndex);
                            manageFragment.refreshList();
                            manageActivity.updateMenuItems(manageFragment.getSelectedItems().size());
                        }
                    }
                }
            } else if (itemId == R.id.action_delete) {
                // The action_delete id offers revert or rename: a title of " Revert", leading
                // space included, opens the shared revert dialog, and any other title opens the
                // rename dialog.
                View view4 = manageActivity.overlayLayout;
                if (view4 != null && view4.getVisibility() == View.VISIBLE) {
                    manageActivity.overlayLayout.setVisibility(View.GONE);
                    manageActivity.viewPager.setVisibility(View.VISIBLE);
                }
                AppState appState6 = AppState.INSTANCE;
                // Unlike select and export, an empty selection here only shows the toast and
                // leaves the selection as it is.
                if (appState6.selectedFolders.isEmpty()) {
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    StringBuilder sb3 = new StringBuilder();
                    for (String folder : (HashSet<String>) appState6.selectedFolders) {
                        sb3.append(folder).append(", ");
                    }
                    if (menuItem.getTitle().equals(" Revert")) {
                        // The shared dialog is reused only when it exists and is not already
                        // showing, so a second tap while it is open does nothing.
                        Dialog dialog = manageActivity.progressDialog;
                        if (dialog != null && !dialog.isShowing()) {
                            String message = "Do you want to move the following session(s) back to CAPTURED?\n\n" + sb3.toString();
                            manageActivity.dialogButtons.setVisibility(View.GONE);
                            manageActivity.dialogTitle.setText("Revert Session(s)");
                            manageActivity.dialogMessage.setText(message);
                            manageActivity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                            ManageActivity.setDialogHeight(manageActivity.dialogMessage);
                            // Codes 0 and 1 separate the confirm and cancel buttons for revert;
                            // the delete flow uses 2 and 3 with the same listener class.
                            manageActivity.dialogPositiveButton.setOnClickListener(new ManageMenuClickListener(manageActivityRef, 0));
                            ((AppCompatButton) manageActivity.progressDialog.findViewById(R.id.dialog_button_cancel)).setOnClickListener(new ManageMenuClickListener(manageActivityRef, 1));
                            manageActivity.progressDialog.show();
                            // Cancelable is turned off, so the user must close the dialog with one
                            // of its buttons.
                            manageActivity.progressDialog.setCancelable(false);
                            manageActivity.progressDialog.getWindow().setAttributes(manageActivity.dialogParams);
                        }
                    } else {
                        // One-element string holders passed to ManagePublishListener, which can
                        // change their contents after this method returns.
                        String[] strArr = {""};
                        String[] strArr2 = {""};
                        Dialog dialog2 = new Dialog(manageActivity);
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A new rename dialog is built on every tap, unlike the shared dialog used
                        // for revert and delete.
                        dialog2.setContentView(R.layout.dialog_rename);
                        dialog2.setCancelable(true);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog2.getWindow().getAttributes());
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        TextView textView = (TextView) dialog2.findViewById(R.id.alertTitle);
                        TextView textView2 = (TextView) dialog2.findViewById(R.id.message);
                        AppCompatButton appCompatButton = (AppCompatButton) dialog2.findViewById(R.id.dialogPositiveButton);
                        AppCompatButton appCompatButton2 = (AppCompatButton) dialog2.findViewById(R.id.dialogNegativeButton);
                        EditText editText = (EditText) dialog2.findViewById(R.id.updateEditText);
                        ((LinearLayout) dialog2.findViewById(R.id.contentLayout)).setVisibility(View.VISIBLE);
                        textView.setText("Rename Prefix");
                        textView2.setText("\n\nThe following session's prefix will be renamed.\n\n" + sb3);
                        textView2.setMovementMethod(new ScrollingMovementMethod());
                        ManageActivity.setDialogHeight(textView2);
                        appCompatButton.setOnClickListener(new DialogClickListener(1, manageActivityRef, dialog2));
                        // The negative button gets the listener that holds the edit field and the
                        // string holders; the positive button gets a DialogClickListener with code
                        // 1.
                        appCompatButton2.setOnClickListener(new ManagePublishListener(manageActivityRef, dialog2, editText, strArr, strArr2, 1));
                        dialog2.show();
                        dialog2.setCancelable(false);
                        dialog2.getWindow().setAttributes(manageActivity.dialogParams);
                    }
                }
            } else if (itemId != R.id.action_map) {
                return true;
            } else {
                // The action_map id runs the delete confirmation on the same shared dialog as
                // revert.
                View view5 = manageActivity.overlayLayout;
                if (view5 != null && view5.getVisibility() == View.VISIBLE) {
                    manageActivity.overlayLayout.setVisibility(View.GONE);
                    manageActivity.viewPager.setVisibility(View.VISIBLE);
                }
                AppState appState7 = AppState.INSTANCE;
                if (appState7.selectedFolders.isEmpty()) {
                    AppUtils.showToast("Please select session(s) first.", 4000, false, manageActivity);
                } else {
                    StringBuilder sb5 = new StringBuilder();
                    for (String folder : (HashSet<String>) appState7.selectedFolders) {
                        sb5.append(folder).append(", ");
                    }
                    Dialog dialog3 = manageActivity.progressDialog;
                    if (dialog3 != null && !dialog3.isShowing()) {
                        String message = "Do you want to delete the following session(s)?\n\n" + sb5.toString();
                        manageActivity.dialogButtons.setVisibility(View.GONE);
                        manageActivity.dialogTitle.setText("Delete Session(s)");
                        manageActivity.dialogMessage.setText(message);
                        manageActivity.dialogMessage.setMovementMethod(new ScrollingMovementMethod());
                        ManageActivity.setDialogHeight(manageActivity.dialogMessage);
                        manageActivity.dialogPositiveButton.setOnClickListener(new ManageMenuClickListener(manageActivityRef, 2));
                        ((AppCompatButton) manageActivity.progressDialog.findViewById(R.id.dialog_button_cancel)).setOnClickListener(new ManageMenuClickListener(manageActivityRef, 3));
                        manageActivity.progressDialog.show();
                        manageActivity.progressDialog.setCancelable(false);
                        manageActivity.progressDialog.getWindow().setAttributes(manageActivity.dialogParams);
                    }
                }
                // Only this branch and export refresh the list afterwards; select and
                // revert/rename do not.
                if (!manageActivity.sessionFragments.isEmpty()) {
                    ManageFragment manageFragment2 = (ManageFragment) manageActivity.sessionFragments.get(manageActivity.currentIndex);
                    manageFragment2.refreshList();
                    manageActivity.updateMenuItems(manageFragment2.getSelectedItems().size());
                }
            }
        }
        // Every handled item and a missing listener end with false; only unknown ids return true.
        return false;
    }

    public MultiRoleDelegate(ViewModelSpec[] viewModelSpecArr) {
        // Role 6 keeps the initializer specs that create searches.
        this.role = 6;
        Checks.checkNotNull("initializers", viewModelSpecArr);
        this.target = viewModelSpecArr;
    }

    @Override
    public void onSuccess(Object obj) {
        // Roles 14 and 15 ignore the success value. Every other role treats it as a Surface and
        // delivers it while holding the listener's lock, so delivery never overlaps other code
        // that takes that lock.
        switch (this.role) {
            case 14:
                Void ignored = (Void) obj;
                return;
            case 15:
                Void unused = (Void) obj;
                return;
            default:
                Surface surface = (Surface) obj;
                synchronized (((SubmitClickListener) this.target).lock) {
                    ((SubmitClickListener) this.target).output.deliver(1, surface);
                    return;
                }
        }
    }

    @Override
    public void onMenuModeChange(MenuModel menuModel) {
    }

    /**
     * Maps each install result code to its name for the log; code 9 and unknown codes log an empty
     * message.
     */
    @Override
    public void onResultReceived(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with the serializable argument cast to Throwable,
        // so for those codes it must be a Throwable or null. Every code is then stored as the
        // receiver's result code.
        if (i != 6 && i != 7 && i != 8) {
            Log.d("ProfileInstaller", str);
        } else {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public void onDiagnosticReceived() {
        // Only logs; no result code is set.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public ViewModel create(Class cls, CopiedExtras copiedExtras) {
        // Scans every spec without stopping, so the last match wins. A match whose initializer
        // returns something other than a ViewModel resets the result to null, even after an
        // earlier good match.
        ViewModel viewModel = null;
        for (ViewModelSpec viewModelSpec : (ViewModelSpec[]) this.target) {
            if (Checks.areEqual(viewModelSpec.modelClass, cls)) {
                Object invoke = viewModelSpec.initializer.invoke(copiedExtras);
                if (invoke instanceof ViewModel) {
                    viewModel = (ViewModel) invoke;
                } else {
                    viewModel = null;
                }
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // No matching spec, or a last match that gave no ViewModel, ends in an
        // IllegalArgumentException that names the class.
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    @Override
    public void onFailure(Throwable th) {
        // Roles 14 and 15 close the handle they own on failure, and other roles only log; any
        // exception from close is rethrown unchanged.
        try {
            switch (this.role) {
                case 14:
                    ((SurfaceHandle) this.target).close();
                    return;
                case 15:
                    ((ImageHandle) this.target).close();
                    return;
                default:
                    Log.e("ProcessingSurfaceTextur", "Failed to extract Listenable<Surface>.", th);
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public String attachCompleter(K.i_2 resultCompleter) {
        // Role 19 puts the completer in the chaining future and every other role puts it in the
        // combined future's collector; each slot can be filled only once, so a second call fails
        // the state check.
        switch (this.role) {
            case 19:
                ChainingFuture chainedFuture = (ChainingFuture) this.target;
                StateChecks.checkState("The result can only set once!", chainedFuture.completer == null);
                chainedFuture.completer = resultCompleter;
                return "FutureChain[" + chainedFuture + "]";
            default:
                CombinedFuture combinedFuture = (CombinedFuture) this.target;
                StateChecks.checkState("The result can only set once!", combinedFuture.collector == null);
                combinedFuture.collector = resultCompleter;
                return "ListFuture[" + this + "]";
        }
    }

    /**
     * The three plane accessors lock this instance while reading the wrapped image plane; target
     * must be an Image.Plane.
     */
    public synchronized int getPixelStride2() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    public synchronized int getRowStride2() {
        return ((Image.Plane) this.target).getRowStride();
    }

    public synchronized ByteBuffer getBuffer2() {
        return ((Image.Plane) this.target).getBuffer();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same throwable object is thrown whatever
        // its type. The return type only lets callers write throw before the call, which tells the
        // compiler the branch ends there.
        throw (T) thrown;
    }
}
