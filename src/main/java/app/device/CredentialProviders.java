/*
 * Parses UserCredentials.json with Gson into the CredentialSet subclass that matches the key,
 * after checking that every field of that entry is filled. The three other static methods are
 * aliases of loadCredentials.
 */
package app.device;

import android.app.Activity;
import android.content.Context;

import app.config.AppPaths;
import app.config.ToastTask;
import auth.Credentials;
import cloud.AwsCredentials;
import cloud.AzureCredentials;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

/**
 * Reads one entry ("credentials", "aws" or "azure") of UserCredentials.json. Null when the file or
 * the entry is missing; an entry with an empty field is reported by a toast and ignored.
 */
public final class CredentialProviders {
    public static CredentialSet loadCredentials(Context context, String key) {
        File file = new File(AppPaths.userCredentialsFile);
        // A missing file returns null quietly, without a toast.
        if (!file.isFile()) return null;
        // "aws" and "azure" pick their own classes; any other key, including "credentials", maps
        // to Credentials.
        Class<? extends CredentialSet> type = "aws".equals(key) ? AwsCredentials.class
                : "azure".equals(key) ? AzureCredentials.class : Credentials.class;
        try (Reader reader = new FileReader(file)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement entry = root.get(key);
            // An absent entry, or one that is not a JSON object, also returns null without a
            // toast.
            if (entry == null || !entry.isJsonObject()) return null;
            for (java.util.Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                // A null or empty field value throws with the field's key as the message, and the
                // catch below turns that into the toast.
                if (field.getValue().isJsonNull() || field.getValue().getAsString().isEmpty()) throw new IllegalArgumentException(field.getKey());
            }
            return new Gson().fromJson(entry, type);
        } catch (Exception e) {
            // Any failure in reading, parsing or validation shows toast kind 1 on the UI thread
            // when the context is an Activity; any other context just gets null.
            if (context instanceof Activity) ((Activity) context).runOnUiThread(new ToastTask((Activity) context, key, 1));
            return null;
        }
    }

    public static CredentialSet getCredentials(Context context, String key) {
        return loadCredentials(context, key);
    }

    public static CredentialSet fetch(Context context, String key) {
        return loadCredentials(context, key);
    }

    public static CredentialSet load(Context context, String key) {
        return loadCredentials(context, key);
    }
}
