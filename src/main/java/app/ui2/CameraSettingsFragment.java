/*
 * Backs the camera and session settings screen: it inflates the preference XML, gives each field
 * its note text, fills list choices from the device's camera2 characteristics, and keeps summaries
 * and enabled states in step with SharedPreferences. onCreatePreferences registers the fragment as
 * a change listener, then calls onSharedPreferenceChanged for each key so stored values show at
 * once. Later edits arrive through that same method, which dispatches by key to helpers such as
 * updatePostCaptureState, applyPostCaptureMode, updateTransferFields and loadCloudCredentials.
 * Shared state is the default preferences file plus the option arrays, and the first post-capture
 * label can be swapped for a trial label. Cloud credentials are kept per provider under
 * lowercase-prefixed keys and copied back into the shared fields when the provider changes.
 */
package app.ui2;

import callbacks.ManageCallbacks;
import app.compat.CompatFactory;
import app.config.AppPaths;
import app.device.AppUtils;
import app.device.TokenParser;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;
import license.LicenseOkListener;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import binding.InputBinder;
import filter.InputFilter;
import sizing.SizeHelper;
import pattern.PatternValidator;
import length.LengthValidator;
import validation.EmptyValidator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.core.impl.utils.CompareSizesByArea;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.melsatro.app.R;
import com.melsatro.app.SettingsActivity;
import com.melsatro.app.utils.CustomEditTextPreference;
import com.melsatro.app.utils.CustomListPreference;
import com.melsatro.app.utils.CustomSwitchPreference;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host activity has three requirements. It must implement OnFragmentInteractionListener, which
 * onAttach checks. It must be a SettingsActivity, because the end of onCreatePreferences casts it
 * to one. It must be an AppCompatActivity, because i() casts it to one. Through ManageCallbacks
 * the fragment also receives back presses in handleBackPressed.
 */
public class CameraSettingsFragment
  extends PreferenceFragmentCompat
  implements SharedPreferences.OnSharedPreferenceChangeListener, ManageCallbacks
{
  /**
   * This is the default preferences store for the host. It is null until onCreatePreferences
   * assigns it, which is why many helpers check it before use. It is the store that onDestroy
   * unregisters the listener from.
   */
  public SharedPreferences sharedPrefs;
  /**
   * All three are editors on the same store, created once in onCreatePreferences and then reused:
   * prefsEditor by logout, and cloudPrefsEditor and tokenPrefsEditor by clearToken. An Editor
   * keeps staged edits until apply is called, so anything staged on one of them goes out with its
   * next apply.
   */
  public SharedPreferences.Editor prefsEditor;
  public SharedPreferences.Editor tokenPrefsEditor;
  public SharedPreferences.Editor cloudPrefsEditor;
  public CustomListPreference listCamera, listSizeRaw, listFrameRange, listPostCapture, listImageAs, listNameAs, listCloudProvider, listCleanUp;
  public CustomEditTextPreference editImageQuality, editImageOverlap, editBufferFactor, editMinCaptureRate, editCameraHeight, editNearDistance, editFarDistance,
    editFrameSyncOffset, editLowStorage, editUsername, editPassword, editToken, editNamePrefix, editDescription, editTags, editReadSas, editWriteSas, editAccountName,
    editContainerName, editCameraRoll, editRelativeHeading, editCameraPitch;

  /**
   * Holds five entry values for the camera list, filled in onCreatePreferences.
   * resetCameraSelection and the lens-fallback path in onSharedPreferenceChanged both read it. It
   * stays null if the camera lookup never ran.
   */
  public CharSequence[] cameraIds;
  /**
   * The dialog and the four fields after it are built together in onCreatePreferences from the
   * message_dialog layout, and only when an activity is present. The lens-fallback message is
   * shown only when dialog is not null.
   */
  public Dialog dialog = null;
  public WindowManager.LayoutParams dialogParams;
  public TextView dialogTitleView;
  public TextView dialogMessageView;
  public AppCompatButton dialogButton;

  /**
   * These strings serve as both the entries and the values of the list. Index 2 (manual transfer)
   * is the default wherever a stored value is missing. The array is final, yet onCreatePreferences
   * may replace element 0 with the trial label, so every later comparison with
   * postCaptureOptions[0] uses whichever label this instance currently holds.
   */
  public final String[] postCaptureOptions = new String[] { "Publish to ArcGIS Online", "Transfer to Cloud Storage", "Transfer Manually"};
  /**
   * Index 0 is attachment storage and index 1 is the cloud storage label. updateTransferFields
   * treats any stored value other than index 0, including a missing one, as not attachments.
   */
  public final String[] imageAsOptions = new String[] { "Attachments in ArcGIS Online", AppPaths.cloudStorageLabel};
  /**
   * This reduced list is installed by applyPostCaptureMode under cloud transfer, so the cloud
   * label is the only choice offered.
   */
  public final String[] imageAsCloudOptions = new String[] { imageAsOptions[1] };
  /**
   * These are the three naming patterns. updateNameAsOptions maps any stored value outside them
   * back onto one of them by substring.
   */
  public final String[] nameAsOptions = new String[] { "Prefix_Date_Time", "Prefix_Date", "Prefix"};
  public final String[] cleanUpOptions = new String[] { "Delete after Publish or Transfer", "Delete Oldest When Full", "Stop Recording" };;
  /**
   * These display names are used as both entries and values. Their lowercase forms prefix the
   * per-provider credential keys, for example "azure_prefAccountName".
   */
  public final String[] cloudProviderOptions = new String[]{"Azure", "AWS"};
  /**
   * The prefCloudProvider branch retitles the same four edit fields for each provider. The first
   * provider gets the account, container, read SAS and write SAS pairs; any other provider gets
   * the access key, secret key, region and bucket pairs.
   */
  public final String hintAccountName = "Input Account Name", labelAccountName = "Account Name:", hintContainerName = "Input Container Name", labelContainerName = "Container Name:", hintReadSas = "Input Read SAS Token", labelReadSas = "Read SAS Token:", hintWriteSas = "Input Write SAS Token", labelWriteSas = "Write SAS Token:", hintAccessKey = "Input Access Key", labelAccessKey = "Access Key:", hintSecretKey = "Input Secret Key", labelSecretKey = "Secret Key:", hintRegion = "Input Region", labelRegion = "Region:", hintBucket = "Input Bucket", labelBucket = "Bucket:";

  /**
   * These change listeners are built with this fragment and a distinct index from 0 to 18, and
   * onCreatePreferences attaches them to the edit fields. As field initialisers they already exist
   * before onCreatePreferences runs.
   */
  public final InputValidator imageQualityListener = new InputValidator(this, 0);
  public final InputValidator lowStorageListener = new InputValidator(this, 1);
  public final InputValidator minCaptureRateListener = new InputValidator(this, 2);
  public final InputValidator cameraHeightListener = new InputValidator(this, 3);
  public final InputValidator bufferFactorListener = new InputValidator(this, 4);
  public final InputValidator nearDistanceListener = new InputValidator(this, 5);
  public final InputValidator farDistanceListener = new InputValidator(this, 6);
  public final InputValidator frameSyncOffsetListener = new InputValidator(this, 7);
  public final InputValidator cameraRollListener = new InputValidator(this, 8);
  public final InputValidator cameraPitchListener = new InputValidator(this, 9);
  public final InputValidator passwordListener = new InputValidator(this, 10);
  public final InputValidator namePrefixListener = new InputValidator(this, 11);
  public final InputValidator descriptionListener = new InputValidator(this, 12);
  public final InputValidator tagsListener = new InputValidator(this, 13);
  public final InputValidator accountNameListener = new InputValidator(this, 14);
  public final InputValidator containerNameListener = new InputValidator(this, 15);
  public final InputValidator readSasListener = new InputValidator(this, 16);
  public final InputValidator writeSasListener = new InputValidator(this, 17);
  public final InputValidator tokenListener = new InputValidator(this, 18);

  /**
   * The order of steps matters. Fields are looked up before any listener is attached, and
   * summaries are filled before the list entries are set. The list-dependent keys are then handled
   * a second time, after the entries exist, so their setValue calls and enabled-state logic see
   * the final entries. The camera lists are filled last, followed by the message dialog and the
   * host's back handler.
   */
  @Override
  public final void onCreatePreferences(Bundle savedInstanceState, String paramString) {
    setPreferencesFromResource(R.xml.camera_preferences, paramString);
    // h and sharedPrefs come from getDefaultSharedPreferences on the same activity. Context
    // returns a single instance per preferences name, so both refer to the same object, and
    // registering on h here pairs with unregistering on sharedPrefs in onDestroy.
    SharedPreferences h = PreferenceManager.getDefaultSharedPreferences(requireActivity());
    // The listener is registered before any of the setValue or setText calls below. Values those
    // calls persist are therefore reported back to onSharedPreferenceChanged while this method is
    // still running.
    h.registerOnSharedPreferenceChangeListener(this);
    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
    prefsEditor = sharedPrefs.edit();
    cloudPrefsEditor = sharedPrefs.edit();
    tokenPrefsEditor = sharedPrefs.edit();
    boolean auth = false;
    String value = "";
    if(sharedPrefs!=null)
      value = sharedPrefs.getString("authentication", "");
    // The trial label replaces option 0 unless a non-empty authentication string of exactly 12 or
    // 4 characters is stored. For example, a 13-character value still gets the trial label here,
    // even though updatePostCaptureState accepts 13 characters for validation.
    auth  = !value.isEmpty();
    if(!auth || !(value.length()==12 || value.length()==4))
      postCaptureOptions[0] = "Publish to ArcGIS Online (Trial as no subscription)";

    // findPreference returns null when the XML lacks a key, and each lookup here is guarded before
    // its note is set. Later steps, such as attaching listeners and calling updateNameAsOptions,
    // use these fields without a check, so the XML is expected to define every key looked up in
    // this method.
    listCamera = findPreference("prefCamera");
    if(listCamera!=null)
      listCamera.setListValue("Select back camera with widest angle");

    listSizeRaw = findPreference("prefSizeRaw");
    if(listSizeRaw!=null)
      listSizeRaw.setListValue("Select largest or appropriate frames size without camera freezing");

    listCloudProvider = findPreference("prefCloudProvider");

    if(listCloudProvider!=null)
      listCloudProvider.setListValue("");

    listPostCapture = findPreference("prefPostCapture");
    if(listPostCapture!=null)
      listPostCapture.setListValue("Action to be taken while processing");

    listImageAs = findPreference("prefImageAs");
    if(listImageAs!=null)
      listImageAs.setListValue("Method for image storage on publishing");

    listNameAs = findPreference("prefNameAs");
    if(listNameAs!=null)
      listNameAs.setListValue("Defines how published layers are to be named and aggregated");

    listCleanUp = findPreference("prefSessionCleanUp");
    if(listCleanUp!=null)
      listCleanUp.setListValue("How to handle internal storage filling up");

    listFrameRange = findPreference("prefFrameRange");
    if(listFrameRange!=null)
      listFrameRange.setListValue("Select frame rate closest to 10,10 at which frames will be captured");

    Preference tokenExpiryDate = findPreference("tokeExpiryDate");
    if(tokenExpiryDate!=null)
      editToken.setTextValue(tokenExpiryDate.toString());

    SwitchPreference switchFaceDetection = findPreference("switchFaceDetection");
    SwitchPreference resumePublishing = findPreference("resumePublishing");

    h.getBoolean("switchFaceDetection", false);

    // setOnBindEditTextListener stores the binder, and the binder runs each time the field's edit
    // dialog binds its EditText, not at this point.
    editImageQuality = findPreference("prefImgQuality");
    if(editImageQuality!=null) {
      editImageQuality.setOnBindEditTextListener(new InputBinder(11));
      editImageQuality.setTextValue("Compression quality applied. <85>");
    }
    editImageOverlap = findPreference("prefImgOverlap");
    if(editImageOverlap!=null) {
      editImageOverlap.setOnBindEditTextListener(new InputFilter(11));
      editImageOverlap.setTextValue("Average spacing between recorded frames");
    }
    editMinCaptureRate = findPreference("prefMCR");
    if(editMinCaptureRate!=null) {
      editMinCaptureRate.setOnBindEditTextListener(new CompatFactory(11));
      editMinCaptureRate.setTextValue("Used to limit capture rate");
    }
    editCameraHeight = findPreference("prefCameraHeight");
    if(editCameraHeight!=null) {
      editCameraHeight.setOnBindEditTextListener(new SizeHelper(11));
      editCameraHeight.setTextValue("Distance from ground to the camera");
    }
    editBufferFactor = findPreference("prefBufferFactor");
    if(editBufferFactor!=null) {
      editBufferFactor.setOnBindEditTextListener(new InputBinder(12));
      editBufferFactor.setTextValue("Buffer factor which must be > 1 and < 2");
    }
    editNearDistance = findPreference("prefNearDistance");
    if(editNearDistance!=null) {
      editNearDistance.setOnBindEditTextListener(new PatternValidator(12));
      editNearDistance.setTextValue("Approximate distance to nearest object of interest <1>");
    }
    editFarDistance = findPreference("prefFarDistance");
    if(editFarDistance!=null) {
      editFarDistance.setOnBindEditTextListener(new LengthValidator(12));
      editFarDistance.setTextValue("Approximate distance to furthest object of interest <80>");
    }
    editFrameSyncOffset = findPreference("prefFrameSyncOffset");
    if(editFrameSyncOffset!=null) {
      editFrameSyncOffset.setOnBindEditTextListener(new EmptyValidator(12));
      editFrameSyncOffset.setTextValue("Time delay for recording of frame. <0>");
    }
    //prefDimScreen
    CustomSwitchPreference editDimScreen = findPreference("prefDimScreen");
    if(editDimScreen!=null)
      editDimScreen.setNoteText("Whether to dim screen when recording or not. <off>");

    editLowStorage = findPreference("prefLowStorageThreshold");
    if(editLowStorage!=null) {
      editLowStorage.setOnBindEditTextListener(new InputFilter(12));
      editLowStorage.setTextValue("Low storage threshold for session clean up. <1>");
    }
    editCameraRoll = findPreference("prefCameraRoll");
    if(editCameraRoll!=null) {
      editCameraRoll.setOnBindEditTextListener(new InputFilter(9));
      editCameraRoll.setTextValue("Roll of the camera from horizontal if there is no IMU <0>");
    }
    editRelativeHeading = findPreference("prefRelativeHeading");
    if(editRelativeHeading!=null) {
      editRelativeHeading.setOnBindEditTextListener(new CompatFactory(9));
      editRelativeHeading.setTextValue("Relative heading between vehicle direction and camera if there is no IMU <0>");
    }
    editCameraPitch = findPreference("prefCameraPitch");
    if(editCameraPitch!=null) {
      editCameraPitch.setOnBindEditTextListener(new SizeHelper(9));
      editCameraPitch.setTextValue("Pitch of camera from vertical if there is no IMU <90>");
    }
    editNamePrefix = findPreference("prefNamePrefix");
    if(editNamePrefix!=null) {
      editNamePrefix.setOnBindEditTextListener(new InputBinder(10));
      editNamePrefix.setTextValue("Prefix given to the sessions. Will be appended by start date and time");
    }
    editDescription = findPreference("prefDescription");
    if(editDescription!=null) {
      editDescription.setOnBindEditTextListener(new PatternValidator(10));
      editDescription.setTextValue("Optional description");
    }
    editTags = findPreference("prefTags");
    if(editTags!=null) {
      editTags.setOnBindEditTextListener(new LengthValidator(10));
      editTags.setTextValue("Tags to be used to search for associated sessions");
    }
    editUsername = findPreference("prefUsername");
    if(editUsername!=null) {
      editUsername.setOnBindEditTextListener(new EmptyValidator(10));
      editUsername.setTextValue("");
    }

    editPassword = findPreference("prefPassword");
    if(editPassword!=null) {
      editPassword.setOnBindEditTextListener(new InputFilter(10));
      editPassword.setTextValue("");
    }

    editToken = findPreference("prefToken");
    if(editToken!=null) {
      editToken.setOnBindEditTextListener(new CompatFactory(10));
      editToken.setTextValue("");
    }

    editReadSas = findPreference("prefReadSAS");
    if(editReadSas!=null) {
      editReadSas.setOnBindEditTextListener(new SizeHelper(10));
      editReadSas.setTextValue("");
    }

    editWriteSas = findPreference("prefWriteSAS");
    if(editWriteSas!=null) {
      editWriteSas.setOnBindEditTextListener(new PatternValidator(11));
      editWriteSas.setTextValue("");
    }

    editAccountName = findPreference("prefAccountName");
    if(editAccountName!=null) {
      editAccountName.setOnBindEditTextListener(new LengthValidator(11));
      editAccountName.setTextValue("");
    }

    editContainerName = findPreference("prefContainerName");
    if(editContainerName!=null) {
      editContainerName.setOnBindEditTextListener(new EmptyValidator(11));
      editContainerName.setTextValue("");
    }

    // A preference change listener runs before the new value is saved. If it returns false the
    // edit is dropped, so these InputValidator instances decide which typed values reach the
    // preferences.
    editImageQuality.setOnPreferenceChangeListener(imageQualityListener);
    editImageOverlap.setOnPreferenceChangeListener(minCaptureRateListener);
    editMinCaptureRate.setOnPreferenceChangeListener(minCaptureRateListener);
    editCameraHeight.setOnPreferenceChangeListener(cameraHeightListener);
    editBufferFactor.setOnPreferenceChangeListener(bufferFactorListener);
    editNearDistance.setOnPreferenceChangeListener(nearDistanceListener);
    editFarDistance.setOnPreferenceChangeListener(farDistanceListener);
    editNamePrefix.setOnPreferenceChangeListener(namePrefixListener);
    editDescription.setOnPreferenceChangeListener(descriptionListener);
    editTags.setOnPreferenceChangeListener(tagsListener);
    editFrameSyncOffset.setOnPreferenceChangeListener(frameSyncOffsetListener);
    editLowStorage.setOnPreferenceChangeListener(lowStorageListener);
    editCameraRoll.setOnPreferenceChangeListener(cameraRollListener);
    editRelativeHeading.setOnPreferenceChangeListener(cameraRollListener);
    editCameraPitch.setOnPreferenceChangeListener(cameraPitchListener);
    editPassword.setOnPreferenceChangeListener(passwordListener);
    editToken.setOnPreferenceChangeListener(tokenListener);
    editReadSas.setOnPreferenceChangeListener(readSasListener);
    editWriteSas.setOnPreferenceChangeListener(writeSasListener);
    editAccountName.setOnPreferenceChangeListener(accountNameListener);
    editContainerName.setOnPreferenceChangeListener(containerNameListener);

    // The change listener fires only for later writes, so each key is passed through once here to
    // show its stored value as the summary. Where nothing is stored yet, the defaults coded in
    // onSharedPreferenceChanged appear instead, such as "85" for image quality.
    onSharedPreferenceChanged(h, "prefImgQuality");
    onSharedPreferenceChanged(h, "prefImgOverlap");
    onSharedPreferenceChanged(h, "prefMCR");
    onSharedPreferenceChanged(h, "prefCameraHeight");
    onSharedPreferenceChanged(h, "prefBufferFactor");
    onSharedPreferenceChanged(h, "prefNearDistance");
    onSharedPreferenceChanged(h, "prefFarDistance");
    onSharedPreferenceChanged(h, "prefNamePrefix");
    onSharedPreferenceChanged(h, "prefDescription");
    onSharedPreferenceChanged(h, "prefTags");
    onSharedPreferenceChanged(h, "prefFrameSyncOffset");
    onSharedPreferenceChanged(h, "prefDimScreen");
    onSharedPreferenceChanged(h, "prefLowStorageThreshold");
    onSharedPreferenceChanged(h, "prefCameraRoll");
    onSharedPreferenceChanged(h, "prefCameraPitch");
    onSharedPreferenceChanged(h, "prefRelativeHeading");
    onSharedPreferenceChanged(h, "prefToken");
    onSharedPreferenceChanged(h, "prefCloudProvider");
    onSharedPreferenceChanged(h, "prefAccountName");
    onSharedPreferenceChanged(h, "prefContainerName");
    onSharedPreferenceChanged(h, "prefReadSAS");
    onSharedPreferenceChanged(h, "prefWriteSAS");
    onSharedPreferenceChanged(h, "prefNameAs");
    onSharedPreferenceChanged(h, "prefSessionCleanUp");

    // When a key has never been written, getString returns "None", and only in that case is a
    // starting choice set. setValue then stores it. The starting choices are index 0 for cloud
    // provider, index 2 for post capture, index 0 for image storage, index 2 for name pattern and
    // index 2 for clean-up.
    if(listCloudProvider!=null) {
      listCloudProvider.setEntries(cloudProviderOptions);
      listCloudProvider.setEntryValues(cloudProviderOptions);
      String selectedCloudValue = h.getString("prefCloudProvider", "None");
      if(selectedCloudValue.equals("None"))
        listCloudProvider.setValue(cloudProviderOptions[0]);
    }
    if(listPostCapture!=null) {
      listPostCapture.setEntries(postCaptureOptions);
      listPostCapture.setEntryValues(postCaptureOptions);

      String selectedValue = h.getString("prefPostCapture", "None");
      if(selectedValue.equals("None"))
        listPostCapture.setValue(postCaptureOptions[2]);
    }
    if(listImageAs!=null) {

      listImageAs.setEntries(imageAsOptions);
      listImageAs.setEntryValues(imageAsOptions);
      String selectedImageAs = h.getString("prefImageAs", "None");

      if(selectedImageAs.equals("None"))
        listImageAs.setValue(imageAsOptions[0]);
    }
    if(listNameAs!=null){
      listNameAs.setEntries(nameAsOptions);
      listNameAs.setEntryValues(nameAsOptions);
      String selectedNameAs = h.getString("prefNameAs", "None");

      if(selectedNameAs.equals("None"))
        listNameAs.setValue(nameAsOptions[2]);
    }
    // This runs after the name-pattern entries are installed, so a stored value that is not one of
    // the three patterns can be mapped back onto them.
    updateNameAsOptions(editNamePrefix.getText());

    if(listCleanUp!=null) {
      listCleanUp.setEntries(cleanUpOptions);
      listCleanUp.setEntryValues(cleanUpOptions);
      String selectedCleanUp = h.getString("prefSessionCleanUp", "None");
      if(selectedCleanUp.equals("None"))
        listCleanUp.setValue(cleanUpOptions[2]);
    }

    // These keys are handled again now that the list entries exist. prefPostCapture drives
    // applyPostCaptureMode, which enables or disables the credential and cloud fields.
    // prefCloudProvider retitles those fields and reloads the saved credentials for that provider.
    onSharedPreferenceChanged(h, "prefPostCapture");
    onSharedPreferenceChanged(h, "prefImageAs");
    onSharedPreferenceChanged(h, "prefCloudProvider");
    onSharedPreferenceChanged(h, "prefUsername");
    onSharedPreferenceChanged(h, "prefPassword");

    // updatePostCaptureState repeats the post-capture handling. It can raise the license dialog
    // when publishing is selected and the stored authentication value does not validate.
    updatePostCaptureState(h);
    updateCleanUpState(h);

    //camera id
    int i1;
    // A CameraAccessException or NullPointerException anywhere in this block is logged and ends
    // the camera, size and frame-range setup, leaving those lists with whatever the XML gave them.
    try {
      Activity activity = i();
      if (activity != null) {
        CameraManager cameraManager = ((CameraManager)activity.getSystemService(Context.CAMERA_SERVICE));
        String[] ids = cameraManager.getCameraIdList();
        CharSequence[] cameras = new CharSequence[5];
        cameraIds = new CharSequence[5];
        // Always five slots. Only the first two entries of getCameraIdList (those that exist) are
        // queried; the other slots get their own index as id and an "Unknown" label.
        for (i1 = 0; i1 < 5; i1++) {
          String cameraId;
          if (((i1 == 0) || (i1 == 1)) && i1 < ids.length) {
            try {
              cameraId = ids[i1];
              CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
              // LENS_FACING is unboxed for the comparison, so a null value throws
              // NullPointerException. The catch below then labels the slot as unknown and uses its
              // index as the id.
              if ((Integer) cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK) {
                cameras[i1] = cameraId + " - Lens Facing Back";
              } else if ((Integer) cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT) {
                cameras[i1] = cameraId + " - Lens Facing Front";
              }
            } catch (NullPointerException ex) {
              ex.printStackTrace();
              cameras[i1] = i1 + " - Lens Facing Unknown";
              cameraId = String.valueOf(i1);
            }
          } else {
            cameras[i1] = i1 + " - Lens Unknown";
            cameraId = String.valueOf(i1);
          }
          cameraIds[i1] = cameraId;
        }

        listCamera.setEntries(cameras);
        listCamera.setEntryValues(cameraIds);

        // setDefaultValue matters only when nothing is stored. When the key is absent, the
        // setValue call below writes the first id explicitly.
        listCamera.setDefaultValue(cameraIds[0]);

        String selectedValue = h.getString("prefCamera", "None");

        if (selectedValue.equals("None"))
          listCamera.setValue((String) cameraIds[0]);

        // A stored id of "5" is looked up as camera "0" when filling the size and frame-range
        // lists.
        String id = h.getString("prefCamera", cameraIds[0].toString());
        if (id.equals("5"))
          id = "0";

        CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
        // Only MediaRecorder output sizes of at most 3840 wide and 2160 high are kept. They are
        // then sorted by ascending area with CompareSizesByArea.
        Size[] availableSize = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(MediaRecorder.class);

        List<Size> filteredList = new ArrayList<>();
        for (Size size : availableSize) {
          if (size.getWidth() <= 3840 && size.getHeight() <= 2160) {
            filteredList.add(size);
          }
        }

        Size[] filteredSize = filteredList.toArray(new Size[0]);

        Arrays.sort(filteredSize, new CompareSizesByArea());

        // tempIndex ends at the first size with the greatest width, provided that width exceeds
        // 1280; otherwise it stays 0, the smallest size by area. For example, the sorted sizes
        // 640x480, 1280x720, 1920x1080, 3840x2160 give index 3, while 640x480, 1280x720 give index
        // 0.
        int temp = 1280;
        int tempIndex = 0;

        CharSequence[] rawSize = new CharSequence[filteredSize.length];
        CharSequence[] rawSizeValues = new CharSequence[filteredSize.length];

        for (i1 = 0; i1 < filteredSize.length; i1++) {
          rawSize[i1] = filteredSize[i1].getWidth() + "x" + filteredSize[i1].getHeight();
          rawSizeValues[i1] = filteredSize[i1].getWidth() + "x" + filteredSize[i1].getHeight();

          if (filteredSize[i1].getWidth() > temp) {
            temp = filteredSize[i1].getWidth();
            tempIndex = i1;
          }
        }

        listSizeRaw.setEntries(rawSize);
        listSizeRaw.setEntryValues(rawSizeValues);

        listSizeRaw.setDefaultValue(rawSizeValues[tempIndex]);

        //frame range
        Range<Integer>[] frameRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        CharSequence[] rangeList = new CharSequence[frameRanges.length];
        CharSequence[] rangeValues = new CharSequence[frameRanges.length];

        // tempUpper stays at the first range's upper bound, while tempLower drops to each accepted
        // lower bound. The result is the last range whose lower bound is no greater than every
        // earlier accepted one and whose upper bound is at most the first range's. For example,
        // [15,30], [7,30], [30,30], [10,10] yields index 1, which is [7,30].
        int tempLower = frameRanges[0].getLower();
        int tempUpper = frameRanges[0].getUpper();
        tempIndex = 0;

        for (i1 = 0; i1 < frameRanges.length; i1++) {
          rangeList[i1] = frameRanges[i1].toString();
          rangeValues[i1] = frameRanges[i1].toString();

          if (frameRanges[i1].getLower() <= tempLower && frameRanges[i1].getUpper() <= tempUpper) {
            tempLower = frameRanges[i1].getLower();
            tempIndex = i1;
          }
        }

        listFrameRange.setEntries(rangeList);
        listFrameRange.setEntryValues(rangeValues);

        listFrameRange.setDefaultValue(rangeValues[tempIndex]);

        selectedValue = h.getString("prefFrameRange", "None");

        if (selectedValue.equals("None"))
          listFrameRange.setValue((String) rangeValues[tempIndex]);
      }
    }catch (CameraAccessException ex) {
      ex.printStackTrace();
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }

    Context context = i();
    if(context!=null) {
      dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.message_dialog);
      dialog.setCancelable(true);

      dialogParams = new WindowManager.LayoutParams();
      // The window's current attributes are copied, with only width and height changed to
      // WRAP_CONTENT. The lens-fallback path applies these params after the dialog is shown.
      dialogParams.copyFrom(dialog.getWindow().getAttributes());
      dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

      dialogTitleView = (TextView) dialog.findViewById(R.id.dialog_title);
      dialogMessageView = (TextView) dialog.findViewById(R.id.dialogTextView);
      dialogButton = (AppCompatButton) dialog.findViewById(R.id.dialogButtonOK);
    }

    // This call must come after cameraIds is filled, because resetCameraSelection reads
    // cameraIds[0].
    resetCameraSelection();

    // The host is cast to SettingsActivity and given this fragment as its back handler, so back
    // presses reach handleBackPressed.
    SettingsActivity activity = (SettingsActivity) i();
    activity.setBackHandler(this);
  }

  /**
   * Reads the stored post-capture choice, defaulting to manual transfer, and pushes it into the
   * list and the fields that depend on it. Only for the publish option does it then check the
   * stored authentication value, showing a license dialog when that value fails. The device id
   * read from the license preferences file is passed to the trial check.
   */
  public final void updatePostCaptureState(SharedPreferences h) {
    if(h!=null){
      String selectedValue = h.getString("prefPostCapture", postCaptureOptions[2]);
      listPostCapture.setValue(selectedValue);
      applyPostCaptureMode(selectedValue);

      String authData = h.getString("authentication", "");
      if(i()!=null && listPostCapture!=null) {
        if (Objects.equals(selectedValue, postCaptureOptions[0])) {
          SharedPreferences sharedPreferences = i().getSharedPreferences(AppPaths.licensePrefsName, Context.MODE_PRIVATE);
          String androidId = sharedPreferences.getString(AppPaths.deviceIdKey, "");
          boolean validate = false;

          // Only lengths 12, 13 and 4 are checked; any other length, including empty, leaves
          // validate false. A 13-character value that starts with 'T' or 't' loses that first
          // character, so "Tabcdefghijkl" becomes "abcdefghijkl"; a 13-character value without it
          // is passed whole.
          if (authData.length() == 12 || authData.length() == 13 || authData.length() == 4) {
            if (authData.length() == 12 || authData.length() == 13) {
              //Check Trial Registration
              Object[] checkTrialRegistration = AppUtils.checkTrialRegistration(authData.length() == 13 ? ((!authData.isEmpty()) && (authData.charAt(0) == 'T' || authData.charAt(0) == 't') ? authData.substring(1) : authData) : authData, h, androidId);

              // A null result from the trial check counts as a failure. Otherwise the first
              // element of the result is taken as the verdict.
              if (checkTrialRegistration != null) {
                validate = (boolean) checkTrialRegistration[0];
              }
            } else {
              LocalDateTime now = LocalDateTime.of(2025, 1, 1, 0, 0);
              validate = TokenParser.isValidCode(authData);
            }
          }

          if (!validate) {
            AppCompatActivity activity = i();
            if (activity != null) {
              AlertDialog.Builder builder = new AlertDialog.Builder(activity);

              String title = "License Required";
              String message = "Publishing to ArcGIS Online from the MelsaTro App reqiures the app to be licensed. A trial license can be obtained through registration. Note that using the transfer mode does not require a license.";
              builder.setTitle(title);
              builder.setMessage(message);
              // Handling of OK is delegated to LicenseOkListener, which receives this fragment,
              // the preferences, the selected value and the activity. Because the dialog is
              // non-cancelable, back presses and outside touches do not close it.
              builder.setPositiveButton("OK", new LicenseOkListener(this, h, selectedValue, activity));
              AlertDialog p = builder.create();
              p.setCancelable(false);
              p.setOnShowListener(new DialogShowListener(p, 1));
              p.show();
            }
          }
        }
      }
    }
  }

  public final void updateCleanUpState(SharedPreferences h) {
    // Copies the stored clean-up choice into the list, defaulting to index 2 when nothing is
    // stored. listCleanUp must already be set.
    String selectedValue = h.getString("prefSessionCleanUp", cleanUpOptions[2]);
    listCleanUp.setValue(selectedValue);
  }

  /**
   * When the prefSizeRawUSB preference exists and is disabled, a stored camera id of "5" is
   * replaced with the camera list's first entry value. The getString default reads cameraIds[0]
   * before the lookup happens, so cameraIds must already be filled.
   */
  public final void resetCameraSelection() {
    PreferenceManager preferenceManager = getPreferenceManager();
    CustomListPreference listPreference = (CustomListPreference) (preferenceManager == null ? null : preferenceManager.findPreference("prefSizeRawUSB"));
    if (listPreference != null && !listPreference.isEnabled()) {
      if(sharedPrefs!=null && sharedPrefs.getString("prefCamera", cameraIds[0].toString()).equals("5"))
        listCamera.setValue((String) listCamera.getEntryValues()[0]);
    }
  }

  //update transfer feilds
  public final void updateTransferFields(boolean isTransferMode){
    boolean enable;
    boolean a, b;
    boolean c;

    // The cloud fields are enabled only when three conditions hold: isTransferMode is true, the
    // stored post-capture choice is not manual transfer, and the stored image storage is not
    // attachments. For example, post capture at index 1 with the cloud label and true enables
    // them, while the same state with false disables them.
    a = sharedPrefs!=null && !sharedPrefs.getString("prefPostCapture", postCaptureOptions[2]).equals(postCaptureOptions[2]);
    b = sharedPrefs!=null && !sharedPrefs.getString("prefImageAs", "None").equals(imageAsOptions[0]);

    enable = a && b;
    c= isTransferMode && enable;
    listCloudProvider.setEnabled(c);
    editAccountName.setEnabled(c);
    editContainerName.setEnabled(c);

    editReadSas.setEnabled(c);
    editWriteSas.setEnabled(c);

    // Under cloud transfer the image storage list is disabled whatever isTransferMode is. This
    // method never re-enables it.
    if (sharedPrefs!=null && sharedPrefs.getString("prefPostCapture", postCaptureOptions[2]).equals(postCaptureOptions[1]))
      listImageAs.setEnabled(false);
  }

  /**
   * Fills the four shared credential fields from keys prefixed with the provider's lowercase name,
   * such as "aws_prefReadSAS", using an empty string when a key is absent. setText persists each
   * value under the field's own key, so a changed value passes through the credential branch of
   * onSharedPreferenceChanged, which copies it to the prefixed key again. A provider name that
   * matches neither option gets its fields filled but no summaries.
   */
  public final void loadCloudCredentials(String cloudProvider) {
    if(sharedPrefs!=null) {
      String accountName = sharedPrefs.getString(cloudProvider + "_prefAccountName", "");
      String containerName = sharedPrefs.getString(cloudProvider + "_prefContainerName", "");
      String readSas = sharedPrefs.getString(cloudProvider + "_prefReadSAS", "");
      String writeSas = sharedPrefs.getString(cloudProvider + "_prefWriteSAS", "");
      editAccountName.setText(accountName);
      editContainerName.setText(containerName);
      editReadSas.setText(readSas);
      editWriteSas.setText(writeSas);
      // Both providers get masked account and container summaries. The SAS helpers show the expiry
      // date only for the first provider and mask the value for the second.
      if (cloudProvider.equals(cloudProviderOptions[0].toLowerCase())) {
        maskAccountName(accountName);
        maskContainerName(containerName);
        updateReadSasExpiry(readSas, cloudProviderOptions[0].toLowerCase());
        updateWriteSasExpiry(writeSas, cloudProviderOptions[0].toLowerCase());
      } else if(cloudProvider.equals(cloudProviderOptions[1].toLowerCase())) {
        maskAccountName(accountName);
        maskContainerName(containerName);
        updateReadSasExpiry(readSas, cloudProviderOptions[1].toLowerCase());
        updateWriteSasExpiry(writeSas, cloudProviderOptions[1].toLowerCase());
      }
    }
  }

  /**
   * Sets the post-capture note and enables the name-pattern list only for publishing. It then
   * reapplies the name prefix and image storage, and finally decides which credential and cloud
   * fields can be used. Manual transfer, or any value matching none of the options, disables every
   * one of these fields.
   */
  public final void applyPostCaptureMode(String selectedValue) {
    if ((listPostCapture != null) && Objects.equals(selectedValue, postCaptureOptions[0])) {
      listPostCapture.setListValue("Publish as Oriented Imagery Layer in ArcGIS Online");
      listNameAs.setEnabled(true);
      applyNamePrefix(sharedPrefs);
      applyImageStorage(sharedPrefs);
    } else if (listPostCapture != null && Objects.equals(selectedValue, postCaptureOptions[1])) {
      listPostCapture.setListValue("Transfer session to cloud for further processing using MelsaTro Pro");
      applyNamePrefix(sharedPrefs);
      applyImageStorage(sharedPrefs);
      listNameAs.setEnabled(false);
    } else if (listPostCapture != null && Objects.equals(selectedValue, postCaptureOptions[2])) {
      listPostCapture.setListValue("Manually transfer session to local or enterprise storage for processing with MelsaTro Pro");
      applyNamePrefix(sharedPrefs);
      applyImageStorage(sharedPrefs);
      listNameAs.setEnabled(false);
    }

    // The literal trial label is listed as well, so publishing is handled the same whether or not
    // the trial label replaced option 0.
    if (Objects.equals(selectedValue, postCaptureOptions[1]) || Objects.equals(selectedValue, postCaptureOptions[0]) || Objects.equals(selectedValue,"Publish to ArcGIS Online (Trial as no subscription)")) {

      boolean fileShare = Objects.equals(selectedValue, postCaptureOptions[1]);

      // Username, password and token are usable for publishing and disabled for cloud transfer.
      // The cloud provider and storage fields follow the opposite rule.
      if(fileShare){
        editUsername.setEnabled(false);
        editPassword.setEnabled(false);
        editToken.setEnabled(false);
      }else{
        editUsername.setEnabled(true);
        editPassword.setEnabled(true);
        editToken.setEnabled(true);
      }

      listImageAs.setEnabled(true);
      listCloudProvider.setEnabled(fileShare);
      editAccountName.setEnabled(fileShare);
      editContainerName.setEnabled(fileShare);
      editReadSas.setEnabled(fileShare);
      editWriteSas.setEnabled(fileShare);

      if(fileShare) {
        listImageAs.setEntryValues(imageAsCloudOptions);
        listImageAs.setEntries(imageAsCloudOptions);

        // Under cloud transfer, a missing image storage choice or one set to attachments is
        // switched to the cloud label, because attachments are absent from the reduced list.
        if (sharedPrefs != null && sharedPrefs.getString("prefImageAs", "None").equals("None"))
          listImageAs.setValue(imageAsCloudOptions[0]);
        else if (sharedPrefs != null && sharedPrefs.getString("prefImageAs", "None").equals(imageAsOptions[0]))
          listImageAs.setValue(imageAsCloudOptions[0]);

      }else{
        listImageAs.setEntryValues(imageAsOptions);
        listImageAs.setEntries(imageAsOptions);

        if (sharedPrefs != null && sharedPrefs.getString("prefImageAs", "None").equals("None")) {
          listImageAs.setValue(imageAsOptions[0]);
        }
      }

      // updateTransferFields(true) is used when the stored image storage is the cloud label, or
      // when the stored post-capture choice is publishing, trial publishing or cloud transfer.
      // updateTransferFields still requires a non-manual choice and non-attachment storage before
      // it enables anything.
      if (sharedPrefs != null && sharedPrefs.getString("prefImageAs", "None").equals(imageAsOptions[1]) || sharedPrefs!=null && sharedPrefs.getString("prefPostCapture", postCaptureOptions[2]).equals(postCaptureOptions[1]) || sharedPrefs!=null && sharedPrefs.getString("prefPostCapture", postCaptureOptions[2]).equals(postCaptureOptions[0]) || sharedPrefs!=null && sharedPrefs.getString("prefPostCapture", postCaptureOptions[2]).equals("Publish to ArcGIS Online (Trial as no subscription)"))
        updateTransferFields(true);
      else
        updateTransferFields(false);
    } else {
      editUsername.setEnabled(false);
      editPassword.setEnabled(false);
      editToken.setEnabled(false);
      listCloudProvider.setEnabled(false);
      editAccountName.setEnabled(false);
      editContainerName.setEnabled(false);
      editReadSas.setEnabled(false);
      editWriteSas.setEnabled(false);
      listImageAs.setEnabled(false);
    }
  }

  /**
   * Pushes the stored image storage choice into the list, defaulting to attachments, and asks for
   * the cloud fields only when the cloud label is chosen. The other conditions in
   * updateTransferFields still apply.
   */
  public final void applyImageStorage(SharedPreferences h) {
    if(h!=null) {
      String selectedValue = h.getString("prefImageAs", imageAsOptions[0]);
      listImageAs.setValue(selectedValue);
      if (Objects.equals(selectedValue, imageAsOptions[1]))
        updateTransferFields(true);
      else
        updateTransferFields(false);
    }
  }

  /**
   * Sets a refresh_activity flag to true in the refresh_activity_prefs file and then closes the
   * host activity. apply updates the in-memory value at once and writes it to disk later, so the
   * flag can still be on its way to disk when finish is called.
   */
  @Override
  public final void handleBackPressed() {
    Context context = i();
    if (context != null) {
      SharedPreferences prefs = context.getSharedPreferences("refresh_activity_prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("refresh_activity", true);
      editor.apply();
    }

    requireActivity().finish();
  }

  /**
   * Uses the stored name prefix, or "MelsaTro" when none is stored, and reruns the name-pattern
   * repair in updateNameAsOptions.
   */
  public final void applyNamePrefix(SharedPreferences h) {
    if(h!=null)
      updateNameAsOptions(h.getString("prefNamePrefix", "MelsaTro"));
  }

  /**
   * The summary shows the first character followed by five asterisks, so "storeacct" becomes
   * "s*****", and an empty name leaves the summary blank. The fixed number of asterisks hides the
   * real length.
   */
  public final void maskAccountName(String accountName){
    String maskedAccountName = "";
    if(!accountName.isEmpty()) {
      maskedAccountName += accountName.substring(0, 1);
      maskedAccountName += "*****";
    }
    editAccountName.setSummary(maskedAccountName);
  }

  /**
   * Applies the same masking rule as maskAccountName, but to the container field's summary.
   */
  public final void maskContainerName(String containerName){
    String maskedContainerName = "";
    if(!containerName.isEmpty()) {
      maskedContainerName += containerName.substring(0, 1);
      maskedContainerName += "*****";
    }
    editContainerName.setSummary(maskedContainerName);
  }

  //used to log out the user by clearing settings credentials
  public final void logout(){
    // The logged-in flag is staged on the shared editor and applied asynchronously. The password
    // is cleared through a fresh editor with commit, which writes before returning. Clearing the
    // field afterwards with setText persists the empty password again under the same key.
    prefsEditor.putBoolean("isLoggedIn", false);
    prefsEditor.apply();
    SharedPreferences.Editor pwdPrefsEditor = sharedPrefs.edit();
    pwdPrefsEditor.putString("prefPassword", "");
    pwdPrefsEditor.commit();
    if(editPassword!=null)
      editPassword.setText("");
  }

  /**
   * Reinstalls the three name patterns as entries and repairs the stored choice. A stored value
   * that is not one of the patterns is classified case-insensitively: one containing "_date_time"
   * maps to index 0, one containing only "_date" maps to 1, and anything else maps to 2, so
   * "Survey_Date" maps to "Prefix_Date". That value's key is removed, and the mapped pattern is
   * then set on the list and also written to preferences.
   */
  public final void updateNameAsOptions(String namePrefix) {
    // An empty or null prefix is replaced in the field by the default "MelsaTro".
    if (namePrefix == null || namePrefix.isEmpty())
      editNamePrefix.setText("MelsaTro");

    String[] updatedNameAsOptions = new String[] { nameAsOptions[0],  nameAsOptions[1], nameAsOptions[2] };

    if (listNameAs!= null) {
      String str = listNameAs.getValue();

      int diffIndex = -1;
      if (str != null && !Arrays.asList(nameAsOptions).contains(str)) {
        if (str.toLowerCase().contains("_Date_Time".toLowerCase())) {
          diffIndex = 0;
        } else if (str.toLowerCase().contains("_Date".toLowerCase())) {
          diffIndex = 1;
        } else {
          diffIndex = 2;
        }

        SharedPreferences sharedPrefs = listNameAs.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(listNameAs.getKey()).apply();

        str = null;
      }

      listNameAs.setEntries(updatedNameAsOptions);
      listNameAs.setEntryValues(updatedNameAsOptions);

      //set updated values of listPreference
      if (str == null) {
        String selectedValue = nameAsOptions[0];

        if (diffIndex != -1) {
          selectedValue = nameAsOptions[diffIndex];
        }

        listNameAs.setValue(selectedValue);
        SharedPreferences sharedPrefs = listNameAs.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(listNameAs.getKey(), selectedValue).apply();
      }
    }
  }

  /**
   * For the first provider, the SAS string is split into &-separated pairs, and the value of the
   * first "se" pair is shown as "Expires on <value>" without URL decoding. For example,
   * "sp=r&se=abc&sig=x" gives "Expires on abc", while a missing or empty "se" leaves the summary
   * blank. For other providers the value is masked as its first character plus five asterisks.
   */
  public final void updateReadSasExpiry(String sas, String cloudProvider){
    String expiryDate = "";

    if (cloudProvider.equals(cloudProviderOptions[0].toLowerCase())) {
      String[] sasProps = sas.split("&");
      for (String prop : sasProps) {
        // The -1 limit keeps a trailing empty value, so "se=" splits into two parts with an empty
        // second part, instead of a single element.
        String[] keyValue = prop.split("=", -1);
        if (keyValue[0].equals("se")) {
          expiryDate = keyValue[1];
          break;
        }
      }

      String temp2 = "";
      if (!expiryDate.isEmpty())
        temp2 += "Expires on " + expiryDate;
      editReadSas.setSummary(temp2);
    } else {
      String temp3 = "";
      if (!sas.isEmpty()) {
        temp3 += sas.substring(0, 1);
        temp3 += "*****";
      }
      editReadSas.setSummary(temp3);
    }
  }

  /**
   * Empties the stored token and its expiry through the two long-lived editors. tokeExpiryDate is
   * the same key the prefToken branch reads, so once it is empty the token summary shows as blank.
   */
  public final void clearToken(){
    cloudPrefsEditor.putString("token", "");
    tokenPrefsEditor.putString("tokeExpiryDate", "");
    cloudPrefsEditor.apply();
    tokenPrefsEditor.apply();
  }

  /**
   * Uses the same "se" parsing and masking as updateReadSasExpiry, but sets the write field's
   * summary.
   */
  public final void updateWriteSasExpiry(String sas, String cloudProvider){
    String expiryDate = "";

    if (cloudProvider.equals(cloudProviderOptions[0].toLowerCase())) {
      String[] sasProps = sas.split("&");
      for (String prop : sasProps) {
        String[] keyValue = prop.split("=", -1);
        if (keyValue[0].equals("se")) {
          expiryDate = keyValue[1];
          break;
        }
      }

      String temp2 = "";
      if (!expiryDate.isEmpty())
        temp2 += "Expires on " + expiryDate;
      editWriteSas.setSummary(temp2);
    } else {
      String temp3 = "";
      if (!sas.isEmpty()) {
        temp3 += sas.substring(0, 1);
        temp3 += "*****";
      }
      editWriteSas.setSummary(temp3);
    }
  }

  /**
   * Dispatches on the changed key. The preferences framework calls it after each write, and
   * onCreatePreferences calls it directly to fill the initial summaries. The defaults shown here,
   * such as "1.25" for buffer factor, appear only when the key was never stored, and keys that
   * match no branch are ignored.
   */
  @Override
  public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    if (key.equals("prefCamera")) {
      try {
        // For any id other than "5", the chosen camera's sizes replace the raw-size list and the
        // widest qualifying size is selected outright, whereas onCreatePreferences only sets a
        // default. Id "5" leaves the size list unchanged.
        String selectedCameraId = prefs.getString("prefCamera", "0");
        if (!selectedCameraId.equals("5")) {
          CameraManager cameraManager = (CameraManager) i().getSystemService(Context.CAMERA_SERVICE);
          CameraCharacteristics cameraCharacteristics = null;
          try {
            cameraCharacteristics = cameraManager.getCameraCharacteristics(selectedCameraId);
          }
          //Catch IllegalArgumentException in case of getCameraCharacteristics
          catch (IllegalArgumentException ex) {
            // getCameraCharacteristics throws IllegalArgumentException for an id the device does
            // not have. The code then uses camera "0", sets the list back to the first id and
            // shows the message dialog.
            cameraCharacteristics = cameraManager.getCameraCharacteristics("0");

            listCamera.setValue((String) cameraIds[0]);

            //Show dialog message; Previous selection not available
            if (dialog != null) {
              dialogTitleView.setText("Error Getting Selected Lens");

              dialogMessageView.setText("It appears your device doesn't have the lens you selected.\n" +
                      "The app will fall back to the back facing/main camera!");
              // The first button gets a new handler and is then hidden. The visible button is
              // dialogButtonOK_, whose LensFallbackListener receives the fallback characteristics,
              // the camera manager and index 1.
              dialogButton.setOnClickListener(new ClickHandler(2, this));

              // hide this button; the second button handles the fallback
              dialogButton.setVisibility(View.INVISIBLE);
              AppCompatButton okButton = (AppCompatButton) dialog.findViewById(R.id.dialogButtonOK_);

              View.OnClickListener ok = new LensFallbackListener(this, new CameraCharacteristics[]{cameraCharacteristics}, cameraManager, 1);
              okButton.setOnClickListener(ok);
              dialog.show();
              // Non-cancelable mode and the wrap-content params are applied after show. The dialog
              // can then only be closed through its button.
              dialog.setCancelable(false);
              dialog.getWindow().setAttributes(dialogParams);
            }
          }

          // cameraCharacteristics now belongs to the selected camera, or to camera 0 after the
          // fallback. The size list is rebuilt with the same 3840 by 2160 cap and the same
          // widest-over-1280 rule as in onCreatePreferences.
          Size[] availableSize = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(MediaRecorder.class);

          List<Size> filteredList = new ArrayList<>();
          for (Size size : availableSize) {
            if (size.getWidth() <= 3840 && size.getHeight() <= 2160) {
              filteredList.add(size);
            }
          }

          Size[] filteredSize = filteredList.toArray(new Size[0]);

          Arrays.sort(filteredSize, new CompareSizesByArea());

          int temp = 1280;
          int tempIndex = 0;

          CharSequence[] rawSize = new CharSequence[filteredSize.length];
          CharSequence[] rawSizeValues = new CharSequence[filteredSize.length];

          for (int i = 0; i < filteredSize.length; i++) {
            rawSize[i] = filteredSize[i].getWidth() + "x" + filteredSize[i].getHeight();
            rawSizeValues[i] = filteredSize[i].getWidth() + "x" + filteredSize[i].getHeight();

            if (filteredSize[i].getWidth() > temp) {
              temp = filteredSize[i].getWidth();
              tempIndex = i;
            }
          }

          CustomListPreference rawSizePref = findPreference("prefSizeRaw");
          rawSizePref.setEntries(rawSize);
          rawSizePref.setEntryValues(rawSizeValues);

          rawSizePref.setValue(rawSizeValues[tempIndex].toString());
        }
      } catch (CameraAccessException ex) {
        ex.printStackTrace();
      } catch (NullPointerException ex) {
        ex.printStackTrace();
      }


    } else if (key.equals("prefImgQuality")) {
      editImageQuality.setSummary(prefs.getString("prefImgQuality", "85"));
    } else if (key.equals("prefImgOverlap")) {
      editImageOverlap.setSummary(prefs.getString("prefImgOverlap", "15"));
    } else if (key.equals("prefMCR")) {
      editMinCaptureRate.setSummary(prefs.getString("prefMCR", "2"));
    } else if (key.equals("prefCameraHeight")) {
      editCameraHeight.setSummary(prefs.getString("prefCameraHeight", "1.5"));
    } else if (key.equals("prefBufferFactor")) {
      editBufferFactor.setSummary(prefs.getString("prefBufferFactor", "1.25"));
    } else if (key.equals("prefNearDistance")) {
      editNearDistance.setSummary(prefs.getString("prefNearDistance", "1"));
    } else if (key.equals("prefFarDistance")) {
      editFarDistance.setSummary(prefs.getString("prefFarDistance", "80"));
    } else if (key.equals("prefNamePrefix")) {
      String prefix = prefs.getString("prefNamePrefix", "MelsaTro");
      editNamePrefix.setSummary(prefix.trim());
      updateNameAsOptions(prefix);
    } else if (key.equals("prefDescription")) {
      editDescription.setSummary(prefs.getString("prefDescription", "not set"));
    } else if (key.equals("prefTags")) {
      editTags.setSummary(prefs.getString("prefTags", "not set"));
    } else if (key.equals("prefFrameSyncOffset")) {
      editFrameSyncOffset.setSummary(prefs.getString("prefFrameSyncOffset", "0"));
    } else if (key.equals("prefLowStorageThreshold")) {
      editLowStorage.setSummary(prefs.getString("prefLowStorageThreshold", "1"));
    } else if (key.equals("prefDimScreen")) {
      // The switch summary reads On or Off from the stored boolean, which counts as off when
      // absent.
      if (prefs.getBoolean("prefDimScreen", false))
        findPreference("prefDimScreen").setSummary("On");
      else
        findPreference("prefDimScreen").setSummary("Off");
    } else if (key.equals("switchFaceDetection")) {
      prefs.getBoolean("switchFaceDetection", false);
    } else if (key.equals("resumePublishing")) {
    } else if (key.equals("prefFrameRange")) {
      // The stored range string is pushed back into the list; "[0,0]" is used when nothing is
      // stored.
      String selectedRangeRow = prefs.getString("prefFrameRange", "[0,0]");
      listFrameRange.setValue(selectedRangeRow);
    } else if (key.equals("prefCameraRoll")) {
      editCameraRoll.setSummary(prefs.getString("prefCameraRoll", "0"));
    } else if (key.equals("prefRelativeHeading")) {
      editRelativeHeading.setSummary(prefs.getString("prefRelativeHeading", "0"));
    } else if (key.equals("prefCameraPitch")) {
      editCameraPitch.setSummary(prefs.getString("prefCameraPitch", "90"));
    } else if (key.equals("prefPostCapture")) {
      updatePostCaptureState(prefs);
    } else if (key.equals("prefCloudProvider")) {
      // Retitles the four shared fields for the chosen provider and reloads that provider's saved
      // values. Any value other than the first provider's name gets the second provider's titles
      // and credentials.
      String provider = prefs.getString("prefCloudProvider", cloudProviderOptions[0]);
      listCloudProvider.setValue(provider);
      if (Objects.equals(provider, cloudProviderOptions[0])) {
        editAccountName.setDialogTitle(hintAccountName);
        editAccountName.setTitle(labelAccountName);
        editContainerName.setDialogTitle(hintContainerName);
        editContainerName.setTitle(labelContainerName);
        editReadSas.setDialogTitle(hintReadSas);
        editReadSas.setTitle(labelReadSas);
        editWriteSas.setDialogTitle(hintWriteSas);
        editWriteSas.setTitle(labelWriteSas);
        loadCloudCredentials(cloudProviderOptions[0].toLowerCase());
      } else {
        editAccountName.setDialogTitle(hintAccessKey);
        editAccountName.setTitle(labelAccessKey);
        editContainerName.setDialogTitle(hintSecretKey);
        editContainerName.setTitle(labelSecretKey);
        editReadSas.setDialogTitle(hintRegion);
        editReadSas.setTitle(labelRegion);
        editWriteSas.setDialogTitle(hintBucket);
        editWriteSas.setTitle(labelBucket);
        loadCloudCredentials(cloudProviderOptions[1].toLowerCase());
      }
    } else if (key.equals("prefImageAs")) {
      applyImageStorage(prefs);
    } else if (key.equals("prefNameAs")) {
      applyNamePrefix(prefs);
    } else if (key.equals("prefSessionCleanUp")) {
      String selectedValue = prefs.getString("prefSessionCleanUp", cleanUpOptions[2]);
      listCleanUp.setValue(selectedValue);
    } else if (key.equals("prefAccountName") || key.equals("prefContainerName") || key.equals("prefReadSAS") || key.equals("prefWriteSAS")) {
      // Each edit to a shared credential field is copied to a key prefixed with the current
      // provider's lowercase name; for example, provider "Azure" and key "prefReadSAS" give
      // "azure_prefReadSAS". loadCloudCredentials reads these keys when that provider is chosen
      // again. A provider value matching neither option is lowercased as it stands.
      String provider = cloudProviderOptions[0];
      if (sharedPrefs != null)
        provider = sharedPrefs.getString("prefCloudProvider", provider);
      if (provider.equals(cloudProviderOptions[0]))
        provider = cloudProviderOptions[0].toLowerCase();
      else if (provider.equals(cloudProviderOptions[1]))
        provider = cloudProviderOptions[1].toLowerCase();
      else
        provider = provider.toLowerCase();

      String value = prefs.getString(key, "");

      if (sharedPrefs != null) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(provider + "_" + key, value);
        prefsEditor.apply();
      }
    } else if (key.equals("prefUsername")) {
      String username = prefs.getString("prefUsername", "");
      editUsername.setSummary(username);
    } else if (key.equals("prefPassword")) {
    } else if (key.equals("prefToken")) {
      // A token the user typed takes precedence in the summary. Without one, the stored
      // tokeExpiryDate is parsed as milliseconds since the epoch and shown through Date.toString,
      // while an empty expiry leaves the summary blank. A non-numeric expiry string throws
      // NumberFormatException from Long.parseLong.
      String token = prefs.getString("prefToken", "");
      String tokenStatus = "";

      if (token.isEmpty()) {
        String expiryDate = "";
        if(sharedPrefs!=null)
          expiryDate = sharedPrefs.getString("tokeExpiryDate", "");
        if (!expiryDate.isEmpty()) {
          Date expiry = new Date(Long.parseLong(expiryDate));
          tokenStatus = "Expires on " + expiry.toString();
        }
      } else {
        tokenStatus = "User provided token available";
      }

      if (tokenStatus.isEmpty()) {
        tokenStatus = "";
      }

      editToken.setSummary(tokenStatus);
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Throws RuntimeException during attachment when the host does not implement
    // OnFragmentInteractionListener. Nothing else is done with the host here.
    if (context instanceof OnFragmentInteractionListener) {
    } else {
      throw new RuntimeException(context.toString()
              + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Unregisters from the same default preferences instance that onCreatePreferences registered
    // on. Until this runs, writes through that instance keep calling back into this fragment.
    if(sharedPrefs!=null)
      sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Rejects empty input, then trims the value and matches it in full. Key "namePrefix" allows only
   * letters, digits and underscores, and any other key also allows spaces and dots, so "Site A"
   * fails for "namePrefix" but passes otherwise. "   " passes the emptiness check, trims to "" and
   * fails the pattern, which needs at least one character. Each rejection shows a short toast
   * quoting the untrimmed input.
   */
  public final boolean isValidPrefix(String key, Object newPrefix) {
    if (newPrefix.toString().isEmpty()) {
      Toast.makeText((Activity) i(), "Input can't be empty.",
              Toast.LENGTH_SHORT).show();
      return false;
    }
    String trimmedPrefix = newPrefix.toString().trim();
    String elementName;
    if (key.equals("namePrefix")) {
      elementName = "^[a-zA-Z0-9_]+$";
    } else {
      elementName = "^[a-zA-Z0-9_ .]+$";
    }

    Pattern pattern = Pattern.compile(elementName);
    Matcher matcher = pattern.matcher(trimmedPrefix);
    if (!matcher.matches()) {
      Toast.makeText((Activity) i(),
              newPrefix + " is not a valid name prefix!", Toast.LENGTH_SHORT)
              .show();
      return false;
    }
    return true;

  }

  /**
   * Accepts only integers from -10000 to 10000, written as digits with an optional leading minus.
   * For example, "007" parses to 7 and passes, while "+5" parses but fails the pattern and "12000"
   * fails the range. "-" and "1.5" fail parsing, and "" is rejected outright. Each rejection shows
   * a short toast.
   */
  public final boolean isValidNumber(Object newNumber) {
    int min = -10000;
    int max = 10000;
    int intNumber = 0;
    boolean parsed = true;

    if(!newNumber.toString().equals("")) {
      try {
        intNumber = Integer.parseInt(newNumber.toString());
      } catch (NumberFormatException ex) {
        // e.g. a lone "-" or a value outside the int range
        parsed = false;
      }
    }

    if (newNumber.toString().equals("") || !parsed || !newNumber.toString().matches("-?\\d*") || intNumber < min || intNumber > max) {
      Toast.makeText((Activity) i(), newNumber + " is not a valid value!",
              Toast.LENGTH_SHORT).show();
      return false;
    } else {
      return true;
    }
  }

  /** The hosting activity. */
  public final AppCompatActivity i() {
    // getActivity returns null once the fragment is detached, and several callers dereference i()
    // directly, so they require an attached fragment.
    return (AppCompatActivity) getActivity();
  }
}
