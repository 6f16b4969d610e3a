/*
 * Counts JPEG images across the session's captures_tar archives, and treats a count of zero as an
 * empty session.
 */
package app.device;

import android.content.Context;

/** Tells whether a capture session holds no images. */
public final class SessionFiles {
    public static boolean isSessionEmpty(Context context, String sessionPath) {
        return AppUtils.countJpegsInTarArchives(sessionPath + "/captures_tar") == 0;
    }
}
