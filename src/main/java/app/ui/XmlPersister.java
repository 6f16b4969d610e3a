package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Kind 16 of CollectionHolder: the Manage screen's low-storage check. source holds the session
 * folders the cleanup may empty, target the activity that asks, extra the preferences.
 */
public final class XmlPersister {
    public final int kind;
    public Object holder;
    public Object target;
    public Object extra;
    public Object source;

    public XmlPersister(Context context, Activity activity, List list, SharedPreferences preferences) {
        this.kind = 16;
        this.holder = context.getApplicationContext();
        this.target = activity;
        this.source = new ArrayList(list);
        this.extra = preferences;
    }

    public boolean isLowStorage() {
        boolean isLowStorage = false;
        try {
            double freeGb = StorageUtils.freeSpaceGb((Context) (holder));
            SharedPreferences preferences =
                    (SharedPreferences) extra;
            String lowStorageThreshold = "prefLowStorageThreshold";
            String lowStorageString = "1";
            if (freeGb < Integer.parseInt(preferences != null
                    ? preferences.getString(lowStorageThreshold, lowStorageString)
                    : lowStorageString))
                isLowStorage = true;
        } catch (Exception exception) {
        }
        return isLowStorage;
    }

    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }
}
