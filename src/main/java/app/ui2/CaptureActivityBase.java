/*
 * Base activity for camera capture screens: it holds the preview, overlay, GPS readout and control
 * views that subclasses bind, plus two helpers. createCaptureDirs builds a timestamped capture
 * folder with a captures_tar folder inside it. It puts them on the second external volume when the
 * device reports one, and under StorageRoot.rootPath otherwise. applyPreviewAspect locks the
 * preview frame to 4:3 and falls back to a reset-camera dialog on failure. sharedSurfaceTexture is
 * static, so every instance of every subclass shares one texture.
 */
package app.ui2;

import app.config.AppPaths;
import app.config.StorageRoot;
import app.device.AppUtils;
import androidx.appcompat.app.AppCompatActivity;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Environment;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatro.app.R;
import com.melsatro.app.helpers.AspectFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public abstract class CaptureActivityBase extends AppCompatActivity {

    public LinearLayout overlayLayout;
    public TextView     hintText;
    public TextureView  previewTexture;

    public static SurfaceTexture sharedSurfaceTexture;
    public CameraController cameraController;
    public CameraSurfaceListener surfaceListener;
    public int retryCount = 0;
    public TextView timeText;

    public View gridOverlay, shutterOverlay;
    public TextView titleText, subtitleText, countText,
            gpsText, latitudeText, longitudeText, altitudeText,
            accuracyText, speedText, fileNameText;
    public ImageButton switchButton, captureButton;
    public View topBar, bottomBar, leftPanel, rightPanel;
    public int selectedLens;
    public AspectFrameLayout previewFrame;
    public int frameWidthTarget, frameHeightTarget;
    public ImageButton recordButton;
    public View cameraBanner;

    /**
     * Returns {captureDir, tarDir} as path strings. The folder name is the local time as
     * yyyyMMdd'T'HHmmss, with subDir.trim() and an underscore in front unless subDir is exactly
     * empty. For example, "  north " gives "north_<time>", while "   " gives "_<time>". A null
     * subDir passes the empty check and throws NullPointerException at trim.
     */
    public final String[] createCaptureDirs(String subDir) {
        String timestamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        if (!Objects.equals(subDir, "")) {
            timestamp = subDir.trim() + "_" + timestamp;
        }
        String relativePath = "FieldCapture" + File.separator + "Captured" + File.separator + timestamp;
        // The tar folder lies inside the capture folder, so one mkdirs on it alone would create
        // both paths.
        String tarPath = "FieldCapture" + File.separator + "Captured" + File.separator + timestamp + File.separator + "captures_tar";

        File dir = null;
        File tar = null;
        int buildVersion = Build.VERSION.SDK_INT;

        // Both SDK branches choose the volume the same way; they differ only in how the no-SD-card
        // path is joined to StorageRoot.rootPath.
        if (buildVersion <= Build.VERSION_CODES.Q) {
            // When external storage is not mounted, nothing is created and dir and tar stay null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The primary volume comes first in this array, and an entry can be null when its
                // volume is unavailable, which the null check below covers.
                File[] externalDirs = getApplicationContext().getExternalFilesDirs(null);
                File sdCardRoot = null;

                if (externalDirs.length > 1) {
                    sdCardRoot = externalDirs[1]; // index 1 is usually removable SD card
                }

                if (sdCardRoot != null) {
                    // Both folders are built under the directory AppUtils.getDocumentsDir returns
                    // for that volume, not directly in the app-specific directory.
                    sdCardRoot = AppUtils.getDocumentsDir(sdCardRoot, this);
                    Toast.makeText(CaptureActivityBase.this, "Saving to SD Card...", Toast.LENGTH_SHORT).show();
                    dir = new File(sdCardRoot, relativePath);
                    tar = new File(sdCardRoot, tarPath);

                    if (!dir.exists()) dir.mkdirs();
                    if (!tar.exists()) tar.mkdirs();
                } else {
                    // Up to Q with no second volume, folders go under the app's storage root,
                    // where the Manage screen looks for them.
                    dir = new File(StorageRoot.rootPath, relativePath);
                    tar = new File(StorageRoot.rootPath, tarPath);

                    if (!dir.exists()) dir.mkdirs();
                    if (!tar.exists()) tar.mkdirs();
                }
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File[] externalDirs = getApplicationContext().getExternalFilesDirs(null);
                File sdCardRoot = null;

                if (externalDirs.length > 1) {
                    sdCardRoot = externalDirs[1]; // index 1 is usually removable SD card
                }
                if (sdCardRoot != null) {
                    sdCardRoot = AppUtils.getDocumentsDir(sdCardRoot, this);
                    Toast.makeText(CaptureActivityBase.this, "Saving to SD Card...", Toast.LENGTH_SHORT).show();

                    dir = new File(sdCardRoot, relativePath);
                    tar = new File(sdCardRoot, tarPath);

                    if (!dir.exists()) dir.mkdirs();
                    if (!tar.exists()) tar.mkdirs();
                } else {
                    // Above Q with no second volume, the path is "<Documents>/<relative path>",
                    // the root the Manage screen lists.
                    String relativeDirPath = String.format("%1s/%2s", StorageRoot.rootPath, relativePath);
                    String relativeTarPath = String.format("%1s/%2s", StorageRoot.rootPath, tarPath);

                    // In "%1s/%2s" the 1 and 2 are minimum widths, not argument indexes, so a
                    // non-empty root yields "root/FieldCapture/Captured/<name>".
                    dir = new File(relativeDirPath);
                    if (!dir.exists()) dir.mkdirs();
                    tar = new File(relativeTarPath);
                    if (!tar.exists()) tar.mkdirs();

                }
            }

        }

        // This fails only when storage was not mounted, and the caller then gets an array of two
        // nulls, not null itself.
        if (dir != null && tar != null) {
            return new String[]{dir.toString(), tar.toString()};
        }
        return new String[2];
    }

    /**
     * Stores the R.id.bff_png frame in previewFrame and sets its ratio. It must run after a
     * content view containing that id is set; otherwise findViewById returns null and the call
     * lands in the catch block.
     */
    public final void applyPreviewAspect(Size size) {
        try {
            previewFrame = findViewById(R.id.bff_png);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            size.getWidth();
            size.getHeight();

            // Every rotation uses the same 4:3 preview ratio
            if (display.getRotation() == Surface.ROTATION_0) {
                previewFrame.setAspectRatio(1.3333333333333333);
            } else if (display.getRotation() == Surface.ROTATION_180) {
                previewFrame.setAspectRatio(
                        1.3333333333333333);

            } else {
                previewFrame.setAspectRatio(
                        1.3333333333333333);

            }
        } catch (Exception exc) {
            // Any exception ends here with a short toast and then a dialog carrying
            // AppPaths.resetCameraAction; the frame keeps whatever ratio it had before.
            Toast.makeText(CaptureActivityBase.this, "ERROR...", Toast.LENGTH_SHORT).show();
            AppUtils.showDialog(this, "Unable to open selected lens", "The app will fall back to the default back-facing camera.\n\nPlease reopen app.", AppPaths.resetCameraAction);

        }
    }

}
