/*
 * Static accessor that returns the shared MainThreadExecutor singleton; its private constructor
 * prevents instantiation.
 */
package app.device;

import threading.MainThreadExecutor;

/** Executors of the camera library (CameraXExecutors). */
public final class CameraExecutors {
    private CameraExecutors() {
    }

    public static MainThreadExecutor mainThread() {
        return MainThreadExecutor.INSTANCE;
    }
}
