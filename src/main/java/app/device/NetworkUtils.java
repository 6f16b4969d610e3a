/*
 * Holds one shared OkHttpClient for blocking ArcGIS Online calls and an application context
 * captured by the connectivity checks. That context lets url apply Endpoints overrides when a
 * caller passes none. validateCredentials and verifyAccount post form requests and parse the JSON
 * reply; they report every failure as a return value and never throw. The other helpers parse an
 * Azure connection string, index session tars by their first frame, and decide which empty folders
 * may be purged.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.config.Endpoints;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlin.Pair;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Connectivity check and the ArcGIS Online account calls. */
public final class NetworkUtils {
    public static final String PORTAL = "https://www.arcgis.com/sharing/rest/";
    /**
     * A single client serves every call, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /** Application context of the last connectivity check; resolves the endpoint for calls without one. */
    private static Context appContext;

    private NetworkUtils() {
    }

    public static boolean isOnline(Context context) {
        // As a side effect, this stores the application context for later url calls that pass
        // none.
        appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager and a missing active network both count as offline.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /** The AccountName= value of an Azure connection string, or null. */
    public static String extractAccountName(String connectionString) {
        if (connectionString == null) {
            return null;
        }
        // Parts are split on ';' and trimmed, so "x=1; AccountName=abc;y=2" gives "abc"; the first
        // match wins, and no match gives null.
        for (String part : connectionString.split(";")) {
            if (part.trim().startsWith("AccountName=")) {
                return part.trim().substring("AccountName=".length());
            }
        }
        return null;
    }

    private static String url(Context context, String path) {
        // Falls back to the stored context; with neither context, the portal address is used
        // without any override.
        Context c = context != null ? context : appContext;
        return c == null ? PORTAL + path : Endpoints.resolve(c, PORTAL + path);
    }

    /**
     * ArcGIS generateToken. Returns (token, expiry in epoch ms as text) on success, or (null, error
     * message) on failure.
     */
    public static Pair<String, String> validateCredentials(String username, String password, Context context, boolean online) {
        // The caller's online flag returns early, before any request is made.
        if (!online) {
            return new Pair<>(null, "Couldn't connect to the internet.");
        }
        FormBody body = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .add("referer", "https://www.arcgis.com")
                .add("expiration", "20160")
                .add("f", "json")
                .build();
        Request request = new Request.Builder().url(url(context, "generateToken")).post(body).build();
        // The call executes synchronously, so it must run off the main thread; try-with-resources
        // closes the response.
        try (Response response = client.newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A reply with "token" must also carry "expires"; if "expires" is missing, the null
            // element throws and the catch reports it.
            if (json.has("token")) {
                return new Pair<>(json.get("token").getAsString(), json.get("expires").getAsString());
            }
            // Without a token, the server's error.message is returned when present, and a generic
            // text otherwise.
            String message = json.has("error") && json.getAsJsonObject("error").has("message")
                    ? json.getAsJsonObject("error").get("message").getAsString() : "Unable to generate token.";
            return new Pair<>(null, message);
        } catch (Exception e) {
            // Any exception, including a missing body or a reply that is not JSON, becomes (null,
            // message).
            return new Pair<>(null, "Couldn't reach ArcGIS Online: " + e.getMessage());
        }
    }

    /** True when ArcGIS Online accepts the token (portals/self answers without an error). */
    public static boolean verifyAccount(String token) {
        return verifyAccount(null, token);
    }

    public static boolean verifyAccount(Context context, String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        FormBody body = new FormBody.Builder().add("f", "json").add("token", token).build();
        Request request = new Request.Builder().url(url(context, "portals/self")).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Requires both an HTTP success status and no "error" key; a network or parse failure
            // returns false.
            return response.isSuccessful() && !json.has("error");
        } catch (Exception e) {
            return false;
        }
    }

    /** The session's tars keyed by name without ".tar"; each tar is named after its first frame. */
    public static java.util.TreeMap<String, java.io.File> indexFilesByName(java.util.List<java.io.File> tars) {
        java.util.TreeMap<String, java.io.File> index = new java.util.TreeMap<>();
        for (java.io.File tar : tars) {
            String name = tar.getName();
            // Cuts the last four characters, the ".tar" suffix; a later tar with the same base
            // name replaces the earlier one.
            index.put(name.substring(0, name.length() - 4), tar);
        }
        return index;
    }

    public static java.util.TreeMap<String, java.io.File> indexByName(java.util.List<java.io.File> tars) {
        return indexFilesByName(tars);
    }

    /** The tar holding frame fileName: the one whose first frame is the last not after it. */
    public static java.io.File findFile(java.util.Map<String, java.io.File> index, String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Strips the extension and takes the greatest key not above it in String order, so keys
        // "0001" and "0050" with "0073.jpg" give the "0050" tar. A name below every key gives
        // null, and names must share a width to sort numerically.
        java.util.Map.Entry<String, java.io.File> entry = new java.util.TreeMap<>(index).floorEntry(dot < 0 ? fileName : fileName.substring(0, dot));
        return entry == null ? null : entry.getValue();
    }

    public static java.io.File findByName(java.util.Map<String, java.io.File> index, String fileName) {
        return findFile(index, fileName);
    }

    /**
     * Whether the Manage screen's start-up purge may remove the entry at path: only an entry the app
     * can read and write that holds nothing, such as a folder left behind by a recording that never
     * stored a file. A folder with any content, i.e. a recorded session, is never accepted.
     */
    public static boolean canAccess(Context context, String path) {
        java.io.File entry = new java.io.File(path);
        if (!entry.canRead() || !entry.canWrite()) {
            return false;
        }
        String[] children = entry.list();
        // list returns null for a plain file or a path that can't be listed, so only an existing,
        // empty directory passes.
        return children != null && children.length == 0;
    }
}
