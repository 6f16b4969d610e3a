/*
 * Adds no fields or methods of its own; the constructor forwards context, activity, list and
 * preferences unchanged to CollectionHolder.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * CollectionHolder kind 16 under the name the Manage screen uses: the low-storage check and the
 * session folders (source) its cleanup may empty.
 */
public final class LowStorageCleaner extends CollectionHolder {
    public LowStorageCleaner(Context context, Activity activity, List list, SharedPreferences preferences) {
        // All behavior therefore comes from CollectionHolder.
        super(context, activity, list, preferences);
    }
}
