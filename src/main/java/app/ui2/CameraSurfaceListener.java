/*
 * Listener that hands the TextureView's surface to the capture activity's camera controller once
 * the surface is available. Size changes and frame updates are ignored. Returning true on
 * destruction leaves releasing the SurfaceTexture to the TextureView.
 */
package app.ui2;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.device.PermissionChecker;

public final class CameraSurfaceListener implements TextureView.SurfaceTextureListener {
    public final CaptureActivityBase activity;
    
    public CameraSurfaceListener(CaptureActivityBase activity) {
        this.activity = activity;
    }
    
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }
    
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }
    
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Without a controller, the surface is neither stored nor used.
        if (activity.cameraController != null) {
            // Also kept in a static field, where it outlives this activity instance.
            CaptureActivityBase.sharedSurfaceTexture = surfaceTexture;
            activity.cameraController.surfaceTexture = surfaceTexture;
            // The camera opens only if the CAMERA permission check returns 0, meaning granted;
            // otherwise only the surface is recorded.
            if (PermissionChecker.check(activity, "android.permission.CAMERA") == 0) {
                activity.cameraController.openCamera();
            }
        }
    }
}
