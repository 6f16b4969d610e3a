/*
 * Static helpers for an Android app that cover login state and credential storage in
 * SharedPreferences, a trial-code check, file and tar utilities, text and number formatting, and
 * custom toast and dialog display. Credential handling runs through three methods. saveCredentials
 * stores the token and an XOR-encoded password. setLoggedIn records the login flag and then
 * re-encodes or clears that password. connectAndSync hands validation to a background
 * CredentialValidator, or marks the user logged out when offline. migrateLegacyCredentials moves
 * cloud credential sets into preference keys before deleting the credentials file. The methods
 * keep no state of their own; everything shared lives in the preferences and files the caller
 * passes in.
 */
package app.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import app.config.AppPaths;
import app.config.CredentialValidator;
import app.ui2.DialogCountdownTimer;
import listeners.DialogDismissListener;
import actions.DialogSubmitListener;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import cloud.AwsCredentials;
import cloud.AzureCredentials;
import androidx.preference.PreferenceManager;

import kotlin.Pair;

import com.melsatro.app.R;
import com.melsatro.app.utils.CustomEditTextPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.ChronoLocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract with only static members, so callers use it without creating an instance.
 */
public abstract class AppUtils {

    /**
     * Writes the token, its expiry and the username under fixed keys. The password is stored only
     * when rememberPassword is set, and then as xorCipher keyed by the username, so decoding needs
     * that same username. apply() writes asynchronously, unlike the commit() calls elsewhere in
     * this class.
     */
    public static void saveCredentials(String token, String tokenExpiryDate, SharedPreferences.Editor editor, String username, String password, boolean rememberPassword) {
        editor.putString("token", token);
        // Readers of the expiry must use this key exactly as spelled here.
        editor.putString("tokeExpiryDate", tokenExpiryDate);
        editor.putString("prefUsername", username);
        if (rememberPassword) {
            editor.putString("prefPassword", xorCipher(username, password));
        }
        editor.apply();
    }

    /**
     * Expects a raw list of Float values; any other element type fails with ClassCastException at
     * the cast. An empty list gives 0.0, and a single element is returned as is without sorting.
     */
    public static double median(List list) {
        if (list.isEmpty()) {
            return 0.0d;
        }
        if (list.size() == 1) {
            return ((Float) list.get(0)).floatValue();
        }
        // Sorts the caller's list in place, so its order is changed after the call. For [3, 1, 2,
        // 4] the sorted list is [1, 2, 3, 4], half is 2 and the result is (3 + 2) / 2 = 2.5. For
        // [5, 1, 3] the middle index 1 gives 3.
        Collections.sort(list);
        int size = list.size();
        if (size % 2 == 0) {
            int half = size / 2;
            return (((Float) list.get(half)).floatValue() + ((Float) list.get(half - 1)).floatValue()) / 2.0d;
        }
        return ((Float) list.get(size / 2)).floatValue();
    }

    /**
     * Does nothing when activity is null. Online, a new single-thread executor runs
     * CredentialValidator with all the arguments, including the latch. Offline, the user is marked
     * logged out, which clears the stored password, and a toast is shown; the latch is left
     * untouched.
     */
    public static void connectAndSync(Activity activity, SharedPreferences.Editor editor, SharedPreferences sharedPreferences, CustomEditTextPreference customEditTextPreference, String username, String password, CountDownLatch countDownLatch) {
        if (activity != null) {
            if (NetworkUtils.isOnline(activity)) {
                Executors.newSingleThreadExecutor().execute(new CredentialValidator(activity, editor, sharedPreferences, customEditTextPreference, username, password, countDownLatch));
            } else {
                setLoggedIn(false, false, editor, sharedPreferences, customEditTextPreference);
                Toast.makeText(activity, "Couldn't connect to the internet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes an absolute expiry time in epoch milliseconds as a decimal string; Long.parseLong
     * throws NumberFormatException for anything else. The largest whole unit above zero is
     * reported, and each step truncates. For example, 90,000,000 ms left gives 90,000 s, 1,500
     * min, 25 h and 1 day, so the result is "Token expires in 1 day(s)". Zero or negative time
     * left counts as expired.
     */
    public static String describeTokenExpiry(String expiryMillis) {
        String message;
        long parseLong = Long.parseLong(expiryMillis);
        long currentTimeMillis = System.currentTimeMillis();
        long remaining = parseLong - currentTimeMillis;
        if (remaining > 0) {
            System.out.println("The time has not expired.");
            long seconds = remaining / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            if (days > 0) {
                message = "Token expires in " + days + " day(s)";
            } else if (hours > 0) {
                message = "Token expires in " + hours + " hour(s)";
            } else if (minutes > 0) {
                message = "Token expires in " + minutes + " minute(s)";
            } else {
                message = "Token expires in " + seconds + " second(s)";
            }
        } else {
            message = "Token has expired.";
        }
        return message;
    }

    /**
     * Returns null when the code cannot be parsed or any step throws. Returns a one-element array
     * holding FALSE when the checksum of checksumInput does not match the code's. Otherwise
     * returns a one-element array telling whether today lies before the code's expiry date.
     */
    public static Object[] checkTrialRegistration(String registrationCode, SharedPreferences sharedPreferences, String checksumInput) {
        LocalDate now;
        Pair generateCode;
        try {
            now = LocalDate.now();
            // The pair's first value is used as an Integer checksum and its second as a LocalDate
            // expiry. If it holds other types, the casts below throw and fall into the catch,
            // which returns null.
            generateCode = TokenParser.generateCode(registrationCode);
        } catch (Exception unused) {
            return null;
        }
        Object expiryDate = generateCode.getSecond();
        try {
            if (((Integer) generateCode.getFirst()).intValue() != TokenParser.checksum(checksumInput)) {
                return new Object[]{Boolean.FALSE};
            }
            // isBefore is strict, so the expiry day itself already counts as ended;
            // LocalDate.now() uses the system default time zone.
            boolean isBefore = now.isBefore((ChronoLocalDate) expiryDate);
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The end date is saved in LocalDate's ISO text form only after the checksum
                // matched, and commit() writes it synchronously.
                edit.putString("registration_code_trial_end_date", ((LocalDate) expiryDate).toString());
                edit.commit();
            }
            return new Object[]{Boolean.valueOf(isBefore)};
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Converts decimal degrees to a signed degrees:minutes:seconds string with whole seconds. For
     * -12.5125, degrees is 12, minutesFraction is 30.75, minutes is 30 and seconds is round(0.75 ×
     * 60) = 45, giving "-12:30:45".
     */
    public static String formatCoordinate(double value) {
        // The sign is written once, before the degrees; the fields come from the absolute value.
        String sign = value < 0 ? "-" : "";
        value = Math.abs(value);
        int degrees = (int) value;
        double minutesFraction = (value - degrees) * 60.0d;
        int minutes = (int) minutesFraction;
        int seconds = (int) Math.round((minutesFraction - minutes) * 60.0d);
        // Rounding can reach 60 seconds, which carries upward. For 10.99999, minutes is 59 and
        // seconds is round(59.964) = 60, so minutes becomes 60, then degrees becomes 11, giving
        // "11:00:00".
        if (seconds >= 60) {
            minutes++;
            seconds = 0;
        }
        if (minutes >= 60) {
            degrees++;
            minutes = 0;
        }
        // The default locale decides the digits used in the output.
        return String.format(Locale.getDefault(), "%s%02d:%02d:%02d", sign, Integer.valueOf(degrees), Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * Copies a directory tree; a source that is not a directory is ignored. Subdirectories are
     * handled by recursion, and files are copied byte for byte in 1 KB chunks, overwriting any
     * file of the same name in target.
     */
    public static void copyDirectory(File source, File target) {
        if (source.isDirectory()) {
            if (!target.exists()) {
                target.mkdirs();
            }
            String[] names = source.list();
            for (int i = 0; i < names.length; i++) {
                File sourceChild = new File(source, names[i]);
                File targetChild = new File(target, names[i]);
                if (sourceChild.isDirectory()) {
                    copyDirectory(sourceChild, targetChild);
                } else {
                    try (FileInputStream fileInputStream = new FileInputStream(sourceChild);
                         FileOutputStream fileOutputStream = new FileOutputStream(targetChild)) {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            } else {
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    } catch (IOException e) {
                        // A failed file is only logged and the loop moves on to the next name, so
                        // the copy can end up partial without the caller knowing.
                        Log.d("TAG", "Failed to copy file", e);
                    }
                }
            }
        }
    }

    /**
     * Looks only at files ending in ".tar" directly inside the directory, not in subdirectories.
     * Counts entries whose names end in ".jpg" or ".JPG"; other spellings such as ".Jpg" are not
     * counted. A path that is not a directory gives 0.
     */
    public static int countJpegsInTarArchives(String directoryPath) {
        int index = 0;
        int count = 0;
        try {
            File directory = new File(directoryPath);
            if (!directory.isDirectory()) {
                return 0;
            }
            File[] listFiles = directory.listFiles();
            int length = listFiles.length;
            while (index < length) {
                File archive = listFiles[index];
                if (archive.getName().endsWith(".tar")) {
                    FileInputStream fileInputStream = new FileInputStream(archive);
                    // The nested handlers close the tar stream and then the file stream, attach
                    // close failures as suppressed exceptions, and rethrow to the outer catch.
                    try {
                        TarArchiveInputStream tarInputStream = new TarArchiveInputStream(fileInputStream);
                        while (true) {
                            try {
                                TarArchiveEntry nextEntry = tarInputStream.getNextEntry();
                                if (nextEntry == null) {
                                    break;
                                }
                                String name = nextEntry.getName();
                                if (!name.endsWith(".jpg")) {
                                    if (name.endsWith(".JPG")) {
                                        count++;
                                    }
                                } else {
                                    count++;
                                }
                            } catch (Throwable t) {
                                try {
                                    tarInputStream.close();
                                } catch (Throwable suppressed) {
                                    t.addSuppressed(suppressed);
                                }
                                throw t;
                            }
                        }
                        tarInputStream.close();
                        fileInputStream.close();
                    } catch (Throwable t) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                        throw t;
                    }
                }
                index++;
            }
            return count;
        } catch (Exception unused) {
            // Stops at the first unreadable archive and reports what was counted so far.
            return count;
        }
    }

    /**
     * Goes four directories up from file and uses "Documents" there; for
     * /storage/X/Android/data/p/files that is /storage/X/Documents. If the directory is missing
     * and cannot be created, only a toast is shown and the same File is still returned.
     */
    public static File getDocumentsDir(File file, Context context) {
        File documentsDir = new File(file.getParentFile().getParentFile().getParentFile().getParentFile(), "Documents");
        if (!documentsDir.exists() && !documentsDir.mkdirs()) {
            Toast.makeText(context, "Failed to create Documents directory on SD Card...", Toast.LENGTH_SHORT).show();
        }
        return documentsDir;
    }

    /**
     * Deletes children before the directory itself, since File.delete fails on a non-empty
     * directory. The results of delete are ignored, so anything that cannot be removed stays
     * without notice. A null listing skips the children.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] names = file.list();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    deleteRecursively(new File(file, names[i]));
                }
            }
        }
        file.delete();
    }

    /**
     * Does nothing when the file does not exist.
     */
    public static void appendLineToFile(String path, String text) {
        File file = new File(path);
        if (file.exists()) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                // Appends the text as a line at the end, first ending a final line that lacks
                // its newline.
                long length = file.length() - 1;
                while (true) {
                    if (length <= 0) {
                        break;
                    }
                    randomAccessFile.seek(length);
                    if (randomAccessFile.readByte() == '\n') {
                        length++;
                        break;
                    }
                    length--;
                }
                randomAccessFile.seek(file.length());
                // writeBytes keeps only the low eight bits of each char, so the text must be made
                // of single-byte characters to be written as given.
                randomAccessFile.writeBytes((length >= 0 && length < file.length() ? "\n" : "") + text + "\n");
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw t;
            }
        }
    }

    /**
     * Returns the first run of eight digits shaped like a year, a month 01–12 and a day 01–31, or
     * null if there is none. Days are not checked against the month, so 31 passes in any month,
     * and the match may start inside a longer run of digits.
     */
    public static String extractDate(String text) {
        Matcher matcher = Pattern.compile("\\d{4}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])").matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Parses the part after the last underscore with the given format; text without an underscore
     * is parsed whole. Any failure gives Date(0), the epoch, which callers cannot tell apart from
     * a real epoch value. DateFormat.parse(String) reads from the start and may leave trailing
     * text, such as an extension, unread.
     */
    public static Date parseDateSuffix(String text, SimpleDateFormat simpleDateFormat) {
        try {
            String[] split = text.split("_");
            return simpleDateFormat.parse(split[split.length - 1]);
        } catch (Exception unused) {
            return new Date(0L);
        }
    }

    /**
     * Returns newline-separated key=value lines, the same layout readKeyValueFile parses.
     * Build.MODEL fills both DeviceName and DeviceModel.
     */
    public static String deviceInfo() {
        String id = TimeZone.getDefault().getID();
        String model = Build.MODEL;
        return "TimeZone=" + id + "\nDeviceName=" + model + "\nDeviceModel=" + model + "\nDeviceManufacturer=" + Build.MANUFACTURER + "\nAndroidVersion=" + Build.VERSION.RELEASE + "\nAndroidAPILevel=" + Build.VERSION.SDK_INT;
    }

    /**
     * From API 30 the path comes from the primary storage volume via StorageManager, whose
     * getDirectory exists only from that level. Older releases use
     * Environment.getExternalStorageDirectory.
     */
    public static String getStoragePath(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            return ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().getDirectory().getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * False for null, empty or whitespace-only text, true otherwise; trim removes every character
     * up to a space, control characters included.
     */
    public static boolean isNotBlank(String text) {
        return (text == null || text.trim().isEmpty()) ? false : true;
    }

    /**
     * Copies the AWS set and then the Azure set into both the shared keys and provider-prefixed
     * keys, so when both exist the shared keys end up holding the Azure values. Azure is skipped
     * when no account name can be taken from its connection string.
     */
    public static void migrateLegacyCredentials(Activity activity) {
        try {
            CredentialSet awsSet = CredentialProviders.getCredentials(activity, "aws");
            if (awsSet instanceof AwsCredentials) {
                AwsCredentials awsCredentials = (AwsCredentials) awsSet;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString("prefAccountName", awsCredentials.accountName);
                editor.putString("prefContainerName", awsCredentials.containerName);
                editor.putString("prefReadSAS", awsCredentials.readSas);
                editor.putString("prefWriteSAS", awsCredentials.writeSas);
                editor.putString("aws_prefAccountName", awsCredentials.accountName);
                editor.putString("aws_prefContainerName", awsCredentials.containerName);
                editor.putString("aws_prefReadSAS", awsCredentials.readSas);
                editor.putString("aws_prefWriteSAS", awsCredentials.writeSas);
                editor.commit();
            }
            CredentialSet azureSet = CredentialProviders.getCredentials(activity, "azure");
            if (azureSet instanceof AzureCredentials) {
                AzureCredentials azureCredentials = (AzureCredentials) azureSet;
                String extractAccountName = NetworkUtils.extractAccountName(azureCredentials.connectionString);
                if (extractAccountName != null) {
                    SharedPreferences.Editor azureEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    azureEditor.putString("prefAccountName", extractAccountName);
                    azureEditor.putString("prefContainerName", azureCredentials.containerName);
                    azureEditor.putString("prefReadSAS", azureCredentials.readSas);
                    azureEditor.putString("prefWriteSAS", azureCredentials.writeSas);
                    azureEditor.putString("azure_prefAccountName", extractAccountName);
                    azureEditor.putString("azure_prefContainerName", azureCredentials.containerName);
                    azureEditor.putString("azure_prefReadSAS", azureCredentials.readSas);
                    azureEditor.putString("azure_prefWriteSAS", azureCredentials.writeSas);
                    azureEditor.commit();
                }
            }
            // The credentials file is deleted only after the preference writes, and the toast
            // appears only if deletion succeeded. Any earlier exception ends the method silently,
            // leaving the file in place and the migration possibly partial.
            File file = new File(AppPaths.userCredentialsFile);
            boolean deleted = file.exists() ? file.delete() : false;
            if (deleted) {
                showToast("\nCredentials file deleted. Settings has been updated with values from the file.\n", 4000, true, activity);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Reads key=value lines into a HashMap of trimmed strings. Later duplicates overwrite earlier
     * ones, and lines without '=' are skipped. A file that cannot be opened or read gives an empty
     * or partially filled map instead of an error.
     */
    public static HashMap readKeyValueFile(File file) {
        HashMap hashMap = new HashMap();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                try {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Only the first '=' separates key and value, so a value may hold '='; a key
                    // with nothing after it is skipped.
                    String[] split = readLine.split("=", 2);
                    // The emptiness test runs before trimming, so "k =  " is kept with an empty
                    // value while "k=" is dropped. "a = b=c" gives key "a" and value "b=c".
                    if (split.length == 2 && !split[1].isEmpty()) {
                        hashMap.put(split[0].trim(), split[1].trim());
                    }
                } catch (Throwable t) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            }
            bufferedReader.close();
        } catch (IOException unused) {
        }
        return hashMap;
    }

    /**
     * Opens the system screen for the all-files-access permission, pointed at this app's package;
     * the caller's context starts the activity.
     */
    public static void requestAllFilesAccess(Context context) {
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Multiplies in double and rounds half up with Math.round. For example, 1.234f gives 123.4,
     * then 123 and 1.23. 2.345f, stored slightly above 2.345, gives 235 and 2.35.
     */
    public static float roundToHundredths(float value) {
        return Math.round(value * 100.0d) / 100.0f;
    }

    /**
     * Inflates the custom toast layout, adds the bordered background when highlighted, sets the
     * message and shows the toast at the bottom. durationMillis goes only to DialogCountdownTimer
     * together with the toast; the toast itself is set to LENGTH_LONG.
     */
    public static void showToast(String message, int durationMillis, boolean highlighted, Activity activity) {
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.toast_layout));
        if (highlighted) {
            ((LinearLayout) layout.findViewById(R.id.toast_layout)).setBackgroundResource(R.drawable.toast_border);
        }
        ImageView imageView = (ImageView) layout.findViewById(R.id.layout_imageView);
        ((TextView) layout.findViewById(R.id.layout_textView)).setText(message);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        DialogCountdownTimer dialogCountdownTimer = new DialogCountdownTimer(durationMillis, toast);
        toast.show();
        dialogCountdownTimer.start();
    }

    /**
     * Builds a title-less dialog from custom_dialog with the given title and message. The
     * dialogButtonOK button gets a dismiss listener but is hidden, while dialogButtonOK_ carries a
     * DialogSubmitListener with submitValue.
     */
    public static void showDialog(Context context, String title, String message, String submitValue) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
        if ("".equals("")) {
            linearLayout.setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialogTextView)).setText(message);
        AppCompatButton appCompatButton = (AppCompatButton) dialog.findViewById(R.id.dialogButtonOK);
        appCompatButton.setOnClickListener(new DialogDismissListener(8, dialog));
        appCompatButton.setVisibility(View.INVISIBLE);
        ((AppCompatButton) dialog.findViewById(R.id.dialogButtonOK_)).setOnClickListener(new DialogSubmitListener(dialog, submitValue, context));
        dialog.show();
        // Cancelable is turned off once the dialog is showing, so back presses and outside touches
        // do not close it. The wrap-content size is applied to the window after show().
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Writes isLoggedIn first. When logging in with rememberPassword and non-null preferences, the
     * stored password is passed through xorCipher keyed by the stored username and kept. In every
     * other case the stored password is cleared with commit() and the preference field's text is
     * emptied.
     */
    public static void setLoggedIn(boolean loggedIn, boolean rememberPassword, SharedPreferences.Editor editor, SharedPreferences sharedPreferences, CustomEditTextPreference customEditTextPreference) {
        editor.putBoolean("isLoggedIn", loggedIn);
        editor.apply();
        if (loggedIn && sharedPreferences != null && rememberPassword) {
            // xorCipher with the same key is its own inverse, so this call switches the stored
            // value between its encoded and plain forms.
            editor.putString("prefPassword", xorCipher(sharedPreferences.getString("prefUsername", ""), sharedPreferences.getString("prefPassword", "")));
            editor.apply();
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("prefPassword", "");
        edit.commit();
        if (customEditTextPreference != null) {
            customEditTextPreference.setText("");
        }
    }

    /**
     * XORs each char of text with the key char at the same position, repeating the key cyclically.
     * The result has the length of text, and a second call with the same key restores it. For
     * example, key "ab" on "abc" gives chars 0, 0 and 'c' ^ 'a' = 2. An empty key with non-empty
     * text throws ArithmeticException from i % 0.
     */
    public static String xorCipher(String key, String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append((char) (key.charAt(i % key.length()) ^ text.charAt(i)));
        }
        return sb.toString();
    }
}
