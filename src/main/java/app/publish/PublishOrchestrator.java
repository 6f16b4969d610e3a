/*
 * Turns one recorded session folder into a publish result. publish reads prefPostCapture to choose
 * between a cloud transfer and an ArcGIS Online publish. A transfer runs the upload and then
 * checks TransferToCloud.log. A publish gets a token, builds a feature definition from the
 * session's CSVs, tar archives and settings, and hands it to FeaturePublisher. The static helpers
 * parse leniently: unreadable numbers become null and a failed geo-tag becomes an empty map, so
 * only the frame metadata and tar listing can stop a build.
 */
package app.publish;

import android.content.SharedPreferences;

import com.melsatro.app.ManageActivity;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.callback.ProgressCallback;
import app.config.AppPaths;
import app.config.ServiceNameResult;
import app.device.AppUtils;
import app.device.CaptureProgress;
import app.device.NetworkUtils;
import app.scan.LogFileManager;
import app.ui2.Feature;
import app.ui2.FeaturePublisher;
import app.ui2.GeoTagProcessor;
import app.ui2.UploadUtils;
import kotlin.Pair;

/**
 * Publishes one session as the Manage screen chose (prefPostCapture): to an ArcGIS Online feature
 * service (a ServiceNameResult), or by transfer to Azure Blob / AWS S3 (a Boolean).
 */
public final class PublishOrchestrator {
    /**
     * OIC_KEYS and OIL_KEYS are parallel arrays: index i names the same attribute in each
     * spelling. featureDefinition writes keys[0] to keys[9] by position, so both arrays must keep
     * this order and exactly ten entries.
     */
    private static final String[] OIC_KEYS = {"Name", "AcquisitionDate", "CamHeading", "CamPitch", "CamRoll", "HFOV", "VFOV", "SortOrder", "ImgRot", "Sharpness"};
    private static final String[] OIL_KEYS = {"name", "acquisitiondate", "cameraheading", "camerapitch", "cameraroll", "horizontalfieldofview", "verticalfieldofview", "sortorder", "imagerotation", "sharpness"};

    /**
     * Returns a Boolean for a transfer, a ServiceNameResult for a failed sign-in or an unreadable
     * session, and otherwise whatever publishService returns.
     */
    public Object publish(String sessionPath, String filePath, ProgressCallback callback, ManageActivity activity, SharedPreferences prefs,
                          String ppType, ResumeHandle apiClient, LogFileManager log) {
        // The context goes into a process-wide static field, so each publish replaces the one
        // stored by the call before it.
        SessionPublisher.context = activity.getApplicationContext();
        String code = AppPaths.sessionStartCode + AppPaths.eventCode0000;
        // The frame total is set before the branch, so both transfer and publish see the count of
        // JPEGs in the session's tars.
        CaptureProgress.totalFrames = AppUtils.countJpegsInTarArchives(sessionPath + "/captures_tar");
        // Only this exact string selects a transfer; any other value, or no value at all,
        // publishes to ArcGIS Online.
        if ("Transfer to Cloud Storage".equals(prefs.getString("prefPostCapture", "Publish to ArcGIS Online"))) {
            log.write(code, "Transferring session files...");
            try {
                // The provider match ignores case, and every value other than aws, including the
                // default, uploads to Azure.
                if ("aws".equalsIgnoreCase(prefs.getString("prefCloudProvider", "Azure"))) {
                    UploadUtils.INSTANCE.uploadToS3(sessionPath, callback, log, ppType, prefs, activity);
                } else {
                    UploadUtils.INSTANCE.uploadToAzure(sessionPath, prefs, callback, log, ppType);
                }
            } catch (IOException e) {
                log.write(code, "Transfer failed; " + e);
                return false;
            }
            // Success is judged from the per-file status log, not from the upload call returning
            // normally.
            return transferComplete(new File(sessionPath, "TransferToCloud.log"));
        }
        callback.onProgress("Signing in to ArcGIS Online...");
        String token = token(activity, prefs);
        if (token == null) {
            log.write(code, "Unable to sign in to ArcGIS Online");
            return new ServiceNameResult("Unable to sign in to ArcGIS Online. Check the username and password in Settings.", false);
        }
        callback.onProgress("Reading session data...");
        File session = new File(sessionPath);
        LinkedHashMap<String, Object> featDef;
        try {
            featDef = featureDefinition(session, ppType, prefs);
        } catch (IOException e) {
            log.write(code, "Unable to read the session data; " + e);
            return new ServiceNameResult("Unable to read the session data.", false);
        }
        FeaturePublisher publisher = new FeaturePublisher(prefs.getString("prefUsername", ""), featDef, session.getName(), callback, activity,
                ppType, apiClient, log, prefs, description(session), sessionPath);
        // The tar folder is passed along with the definition built from it.
        return publisher.publishService(token, featDef, new File(sessionPath, "captures_tar"));
    }

    /** A token typed in Settings, else the stored sign-in token while valid, else a new sign-in. */
    static String token(ManageActivity activity, SharedPreferences prefs) {
        // A token typed in Settings always wins, even over a stored token that has not yet
        // expired.
        String token = prefs.getString("prefToken", "");
        if (!token.isEmpty()) {
            return token;
        }
        token = prefs.getString("token", "");
        String expiry = prefs.getString("tokeExpiryDate", "");
        // The stored expiry must be an all-digit millisecond time more than 10 minutes (600,000
        // ms) ahead. For example, an expiry 5 minutes from now falls through to a new sign-in.
        if (!token.isEmpty() && expiry.matches("\\d+") && Long.parseLong(expiry) > System.currentTimeMillis() + 600_000L) {
            return token;
        }
        String username = prefs.getString("prefUsername", "");
        String password = prefs.getString("prefPassword", "");
        // Without both a username and a password, this returns null without making any network
        // call.
        if (username.isEmpty() || password.isEmpty()) {
            return null;
        }
        Pair<String, String> result = NetworkUtils.validateCredentials(username, AppUtils.xorCipher(username, password), activity,
                NetworkUtils.isOnline(activity));
        if (result.getFirst() == null) {
            return null;
        }
        // Saves the new token and expiry under the same keys that are read above, so the next call
        // can reuse them; apply writes in the background.
        prefs.edit().putString("token", result.getFirst()).putString("tokeExpiryDate", result.getSecond()).apply();
        return result.getFirst();
    }

    /** True when TransferToCloud.log lists every file as sent (status 1). */
    static Boolean transferComplete(File statusLog) {
        try {
            List<String> rows = Files.readAllLines(statusLog.toPath());
            boolean any = false;
            // Skips the header row; Math.min keeps an empty file from failing, since subList(0, 0)
            // is an empty list.
            for (String row : rows.subList(Math.min(1, rows.size()), rows.size())) {
                String[] cols = row.split(",");
                if (cols.length >= 2) {
                    any = true;
                    // Any data row whose second column, trimmed, is not 1 fails at once. For
                    // example, rows a.jpg,1 and b.jpg,0 give false.
                    if (!"1".equals(cols[1].trim())) {
                        return false;
                    }
                }
            }
            // A log that holds no data rows gives false, as does a missing or unreadable log
            // below.
            return any;
        } catch (IOException e) {
            return false;
        }
    }

    /** The session summary as the service description, one line per entry. */
    static String description(File session) {
        try {
            // Summary lines are joined with HTML line breaks; a missing summary falls back to the
            // folder name.
            return String.join("<br />", Files.readAllLines(new File(session, "session_summary.txt").toPath()));
        } catch (IOException e) {
            return session.getName();
        }
    }

    /**
     * The feature definition FeaturePublisher publishes: one point feature (WGS84) per recorded
     * frame that the session's tars hold, with the camera angles geo-tagged from the GPS log.
     */
    static LinkedHashMap<String, Object> featureDefinition(File session, String ppType, SharedPreferences prefs) throws IOException {
        boolean oic = "OIC".equals(ppType);
        String[] keys = oic ? OIC_KEYS : OIL_KEYS;
        HashMap settings = AppUtils.readKeyValueFile(new File(session, "session_settings.txt"));
        // A missing or unreadable metadata CSV throws here, which publish reports as unreadable
        // session data.
        List<Map<String, String>> frames = readCsv(find(session, "captures_metadata."));
        // May be empty when geo-tagging fails, and then every frame keeps its recorded heading and
        // gets a null pitch and roll.
        Map<String, Map<String, String>> angles = geoTag(session, frames, settings);
        Set<String> stored = tarEntries(new File(session, "captures_tar"));

        ArrayList<Feature> features = new ArrayList<>();
        int order = 0;
        for (Map<String, String> frame : frames) {
            String file = frame.getOrDefault("FrameName", "");
            String name = file.endsWith(".jpg") ? file.substring(0, file.length() - 4) : file;
            // A frame is kept only when its JPEG is in a tar: FrameName f12.jpg and FrameName f12
            // both need an entry named f12.jpg.
            if (!stored.contains(name + ".jpg")) {
                continue;
            }
            // Looks up the geo-tag row by the full file name first, then by the bare name; an
            // empty map makes every tag lookup null.
            Map<String, String> tag = angles.getOrDefault(file, angles.getOrDefault(name, new HashMap<>()));
            LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();
            attributes.put(keys[0], name);
            attributes.put(keys[1], frame.get("AcquisitionDate"));
            attributes.put(keys[2], number(tag.getOrDefault("h", frame.get("Heading"))));
            attributes.put(keys[3], number(tag.get("p")));
            attributes.put(keys[4], number(tag.get("r")));
            attributes.put(keys[5], fov(settings, "SensorSizeX", "FX_px"));
            attributes.put(keys[6], fov(settings, "SensorSizeY", "FY_px"));
            // The (Object) casts stop the conditional from promoting both branches to double, so
            // OIC gets Integer and OIL gets Double. order grows only for kept frames, so sort
            // orders run 0, 1, 2 with no gaps.
            attributes.put(keys[7], oic ? (Object) order++ : (Object) (double) order++);
            attributes.put(keys[8], 0.0);
            attributes.put(keys[9], number(frame.get("SharpnessF")));
            Double x = number(frame.get("Longitude"));
            Double y = number(frame.get("Latitude"));
            // GeoJSON order is longitude then latitude; the geometry is null when either
            // coordinate is missing or unparsable.
            features.add(new Feature(x == null || y == null ? null : Arrays.<Number>asList(x, y), attributes));
        }

        LinkedHashMap<String, Object> crs = new LinkedHashMap<>();
        crs.put("type", "name");
        // Map.of gives an immutable map, so it is copied into a LinkedHashMap.
        crs.put("properties", new LinkedHashMap<>(Map.of("name", "EPSG:4326")));
        LinkedHashMap<String, Object> geoJson = new LinkedHashMap<>();
        geoJson.put("type", "FeatureCollection");
        geoJson.put("crs", crs);
        geoJson.put("features", features);

        LinkedHashMap<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("ImgRot", 0);
        defaults.put("CamRoll", 0);
        defaults.put("CamPitch", 90);
        defaults.put("NearDist", 1);
        defaults.put("FarDist", 80);
        // HFOV and VFOV defaults are added only when the settings allow them to be computed, so
        // the keys are absent rather than null.
        putIfPresent(defaults, "HFOV", fov(settings, "SensorSizeX", "FX_px"));
        putIfPresent(defaults, "VFOV", fov(settings, "SensorSizeY", "FY_px"));

        String folder = session.getName() + "_" + ppType + "/";
        String prefix = "";
        // The prefix stays empty while images go as attachments, the default; the setting is
        // compared ignoring case.
        if (!prefs.getString("prefImageAs", "attachments in arcgis online").equalsIgnoreCase("attachments in arcgis online")) {
            // The S3 virtual-hosted URL puts prefWriteSAS in the bucket position and prefReadSAS
            // in the region position, and the Azure URL uses the account and container. Both end
            // with the session_ppType/ folder.
            prefix = "aws".equalsIgnoreCase(prefs.getString("prefCloudProvider", "Azure"))
                    ? "https://" + prefs.getString("prefWriteSAS", "") + ".s3." + prefs.getString("prefReadSAS", "") + ".amazonaws.com/" + folder
                    : "https://" + prefs.getString("prefAccountName", "") + ".blob.core.windows.net/" + prefs.getString("prefContainerName", "") + "/" + folder;
        }
        LinkedHashMap<String, Object> properties = new LinkedHashMap<>();
        properties.put("GeoJSONFeatures", geoJson);
        properties.put("DefaultAttributes", defaults);
        properties.put("ImagePrefix", prefix);
        // Image names get the .jpg suffix only when a URL prefix is used.
        properties.put("ImageSuffix", prefix.isEmpty() ? "" : ".jpg");
        properties.put("ServiceURL", "");

        LinkedHashMap<String, Object> featDef = new LinkedHashMap<>();
        // Any ppType other than exactly OIC is published as OIL.
        featDef.put("type", oic ? "OIC" : "OIL");
        featDef.put("version", "1.0");
        featDef.put("properties", properties);
        return featDef;
    }

    /** Runs the geo-tagging over the GPS log and returns its rows (capturesmetadata.gxori2) by image id. */
    static Map<String, Map<String, String>> geoTag(File session, List<Map<String, String>> frames, HashMap settings) {
        Map<String, Map<String, String>> byImage = new HashMap<>();
        List<Map<String, Object>> fixes = new ArrayList<>();
        try {
            // A missing column makes parseDouble throw, and an empty fix list makes get(0) throw;
            // both are caught below and yield an empty result.
            for (Map<String, String> row : readCsv(find(session, "location."))) {
                Map<String, Object> fix = new HashMap<>();
                fix.put("GPSTime", Double.parseDouble(row.get("GPSTime")));
                // Times pass through double so decimal text parses, then are truncated to whole
                // milliseconds.
                fix.put("TGunix", (long) Double.parseDouble(row.get("TGunix")));
                fix.put("Timestamp", (long) Double.parseDouble(row.get("Timestamp")));
                fix.put("Longitude", Double.parseDouble(row.get("Longitude")));
                fix.put("Latitude", Double.parseDouble(row.get("Latitude")));
                fix.put("Altitude", Double.parseDouble(row.get("Altitude")));
                fix.put("Speed_mps", Float.parseFloat(row.get("Speed_mps")));
                fix.put("Accuracy_m", row.get("Accuracy_m"));
                fixes.add(fix);
            }
            // Frames are put on the fixes' clock: TLUnix is on TGunix's millisecond clock, and
            // GeoTagProcessor adds the first fix's GPSTime - TGunix offset to TGunix.
            double offset = (Double) fixes.get(0).get("GPSTime") - (Long) fixes.get(0).get("TGunix");
            List<Map<String, Object>> captures = new ArrayList<>();
            for (Map<String, String> frame : frames) {
                Map<String, Object> capture = new HashMap<>();
                capture.put("FrameName", frame.get("FrameName"));
                capture.put("AcquisitionDate", frame.get("AcquisitionDate"));
                // Example: GPSTime 5000 and TGunix 4200 give an offset of 800, so TLUnix 10000
                // becomes UnixTime 10800 after truncation.
                capture.put("UnixTime", (long) (Double.parseDouble(frame.get("TLUnix")) + offset));
                captures.add(capture);
            }
            LinkedHashMap<String, String> camera = new LinkedHashMap<>();
            // The raw settings map is copied as text; a null value becomes the string "null".
            for (Object key : settings.keySet()) {
                camera.put(String.valueOf(key), String.valueOf(settings.get(key)));
            }
            new GeoTagProcessor(fixes, new ArrayList<>(), captures, session.getPath(), camera).processAll();
            // Rows are read back from disk after processAll and keyed by ImageID; when ImageIDs
            // repeat, the last row wins.
            for (Map<String, String> row : readCsv(new File(session, "capturesmetadata.gxori2"))) {
                byImage.put(row.get("ImageID"), row);
            }
        } catch (RuntimeException | IOException e) {
            // Without a usable GPS log the frames keep the heading they were recorded with.
        }
        return byImage;
    }

    /**
     * Takes the first match in listFiles order, which is unspecified when several files share the
     * prefix. With no match it returns prefix plus csv, e.g. location.csv, and reading that file
     * then fails.
     */
    static File find(File session, String prefix) {
        File[] files = session.listFiles((dir, name) -> name.startsWith(prefix));
        return files == null || files.length == 0 ? new File(session, prefix + "csv") : files[0];
    }

    /** Rows of a CSV file with a header line, as header -> value maps. */
    static List<Map<String, String>> readCsv(File file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String headerLine = reader.readLine();
            if (headerLine == null) {
                return rows;
            }
            String[] header = headerLine.trim().split(",");
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // The -1 limit keeps trailing empty values, so a row ending a,b, still maps its
                // third column to "".
                String[] cols = line.trim().split(",", -1);
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < header.length && i < cols.length; i++) {
                    row.put(header[i], cols[i]);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A missing folder gives an empty set; .tar is matched in any letter case. Entries are stored
     * by base name, so same-named files in different tar folders count as one, and a corrupt tar
     * throws.
     */
    static Set<String> tarEntries(File tarDir) throws IOException {
        Set<String> names = new HashSet<>();
        File[] tars = tarDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".tar"));
        if (tars == null) {
            return names;
        }
        for (File tar : tars) {
            try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
                for (TarArchiveEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    names.add(new File(entry.getName()).getName());
                }
            }
        }
        return names;
    }

    /**
     * Null, or text that does not parse after trimming, gives null instead of an exception.
     */
    static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Field of view in degrees, 2·atan(size / 2 / focal) to one decimal as in the frame table; null without both keys. */
    static Double fov(HashMap settings, String size, String focal) {
        Double s = number((String) settings.get(size));
        Double f = number((String) settings.get(focal));
        // Multiplying by 3600/π combines doubling the angle, converting radians to degrees and
        // scaling by ten before rounding. For example, size 4000 and focal 3000 give atan(0.667) =
        // 0.588 rad, then 673.8, rounded to 674, so 67.4 degrees.
        return s == null || f == null ? null : Math.round(Math.atan(s / 2.0 / f) * 3600.0 / Math.PI) / 10.0;
    }

    /**
     * Skipping a null keeps the key absent rather than mapped to null.
     */
    static void putIfPresent(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
