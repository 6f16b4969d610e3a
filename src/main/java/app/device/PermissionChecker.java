/*
 * Two static aliases that both return the result of ContextCompat.checkSelfPermission,
 * PERMISSION_GRANTED or PERMISSION_DENIED, for the given context and permission.
 */
package app.device;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Runtime-permission check (ContextCompat). */
public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
