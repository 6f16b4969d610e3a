package app.device;

import android.content.Context;

/** Context helpers of the camera library (CameraX ContextUtil). */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context applicationContext(Context context) {
        return context.getApplicationContext();
    }
}
