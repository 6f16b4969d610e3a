/*
 * Subclasses release one capture session and return its pending future. The shared set tracks
 * sessions that are still being released.
 */
package capture;

import java.util.HashSet;

import pending.PendingFuture;

/** The camera of the camera library (Camera2CameraImpl): sessions being released. */
public abstract class CameraController {
    public final HashSet releasingSessions = new HashSet();

    public abstract PendingFuture releaseSession(CaptureSession session);
}
