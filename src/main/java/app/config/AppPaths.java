/*
 * Gathers the string constants the app shares: storage paths under one base folder, the CSV header
 * for location and motion rows, preference and file names for the device id, one-letter session
 * codes, numbered event and publish-step tags, action names, and summary file names. Every path is
 * built from StorageRoot.rootPath, which is read once when this class initializes, so assigning
 * rootPath afterwards leaves these paths unchanged. Several constants hold the same string as
 * another, so code that compares them by value cannot tell them apart.
 */
package app.config;

/**
 * rootPath is a non-final field, so baseDir and the paths built on it are not compile-time
 * constants. They are computed when this class initializes, and that first triggers StorageRoot's
 * own initialization.
 */
public abstract class AppPaths {
    // 1a. Base working directory
    public static final String baseDir = StorageRoot.rootPath + "/FieldCapture";
    /** The app folder holding Captured, Published and Transferred. */
    public static final String appDir = baseDir;

    /**
     * The header names 24 comma-separated columns and ends with a newline: ten location fields,
     * three timing and accuracy fields, gyroscope, accelerometer and magnetometer triples, and two
     * totals. A data row meant to line up with it needs 24 fields in this order.
     */
    public static final String csvHeader =
            "Timestamp,AcquisitionDate,GPSTime,GTime,Latitude,Longitude,Altitude,Speed_mps,Heading,Accuracy_m," +
                    "TGunix,IMUSensorTimestamp,IMUSensorAccuracy," +
                    "gx_rad/s,gy_rad/s,gz_rad/s," +
                    "ax_m/s^2,ay_m/s^2,az_m/s^2," +
                    "magx_microTesla,magy_microTesla,magz_microTesla," +
                    "TotalRot,TotalAccl\n";

    //UI separator symbol
    public static final String keyValueSeparator = " : ";

    //Frame Exception message
    public static final String frameErrorMessage = "Something went wrong when processing frame.";

    // Custom storage name
    public static final String cloudStorageLabel = "Cloud Storage";


    // Keys for storing the device unique id
    public static final String licensePrefsName = "license_id_prefs";
    public static final String deviceIdKey = "device_unique_id";
    public static final String licenseFileName = "device_license_id.dat";
    /** The device id backup file: the same file as licenseFileName. */
    public static final String deviceIdFileName = licenseFileName;

    //session codes
    public static final String sessionStartCode = "S";
    public static final String sessionEndCode = "E";
    public static final String sessionIdleCode = "I";

    //event codes
    public static final String eventCode0000 = "#0000";
    public static final String eventCode0002 = "#0002";
    public static final String eventCode0003 = "#0003";
    public static final String eventCode0004 = "#0004";
    public static final String eventCode0005 = "#0005";
    /**
     * Holds the same string as eventCode0005, so the two compare equal.
     */
    public static final String eventCode0005b = "#0005";

    public static final String eventCode1000 = "#1000";
    public static final String eventCode1010 = "#1010";
    public static final String eventCode1020 = "#1020";
    public static final String eventCode1030 = "#1030";
    public static final String eventCode1040 = "#1040";
    public static final String eventCode1050 = "#1050";
    public static final String eventCode1060 = "#1060";
    public static final String eventCode1070 = "#1070";
    public static final String eventCode1080 = "#1080";
    public static final String eventCode1090 = "#1090";

    public static final String eventCode2000 = "#2000";
    public static final String eventCode2010 = "#2010";
    public static final String eventCode2020 = "#2020";
    public static final String eventCode2030 = "#2030";

    public static final String eventCode4000 = "#4000";
    public static final String eventCode4010 = "#4010";
    public static final String eventCode4020 = "#4020";

    // publish log codes (session code + step code)
    public static final String LOG_START = sessionStartCode;
    public static final String LOG_END = sessionEndCode;
    public static final String LOG_ALERT = sessionIdleCode;
    /**
     * The LOG_ names reuse the session codes S, E and I, and TAG_PUBLISH reuses eventCode0000. The
     * #30x0 tags are defined only here and step by ten from #3000 to #3070.
     */
    public static final String TAG_PUBLISH = eventCode0000;
    public static final String TAG_SERVICE_CHECK = "#3000";
    public static final String TAG_SERVICE_NAME = "#3010";
    public static final String TAG_FIELD_TYPES = "#3020";
    public static final String TAG_FEATURE = "#3030";
    public static final String TAG_ADD_LAYERS = "#3040";
    public static final String TAG_CREATE_SERVICE = "#3050";
    public static final String TAG_UPDATE_FIELDS = "#3060";
    public static final String TAG_ADD_FEATURES = "#3070";

    public static final String manageStoragePermissionAction = "requestManageExternalStoragePermission";
    public static final String resetCameraAction = "resetCameraToZero";
    public static final String systemExitAction = "systemExit";
    public static final String goToCamAction = "goToCamActivity";
    public static final String deleteSessionAction = "deleteSingleSession";
    /**
     * Same string as deleteSessionAction, so either name matches the same action.
     */
    public static final String deleteSingleSessionAction = "deleteSingleSession";

    /** The same folder as baseDir, under the name the Manage screen uses. */
    public static final String rootDir = baseDir;
    /**
     * dataDir and melsaTroDir, like rootDir and appDir, resolve to baseDir itself rather than to a
     * subfolder.
     */
    public static final String dataDir = baseDir;
    public static final String melsaTroDir = baseDir;
    /** Result markers a fresh run of a session removes. */
    public static final String publishStateFile = "publish_summary.txt";
    /**
     * These two names equal publishSummaryFile and processSummaryFile at the end of the class.
     * They are bare file names with no directory, so a caller must join them to a folder.
     */
    public static final String transferStateFile = "process_summary.txt";

    // 1b. Directory for captured data
    public static final String capturedDir = baseDir + "/Captured";
    // 1c. Directory for transferred data
    public static final String transferredDir = baseDir + "/Transferred";
    // 1d. Directory for published data
    public static final String publishedDir = baseDir + "/Published";
    // 1e. User credentials file
    public static final String userCredentialsFile = baseDir + "/UserCredentials.json";

    // Summary file names
    public static final String processSummaryFile = "process_summary.txt";
    public static final String publishSummaryFile = "publish_summary.txt";
}
