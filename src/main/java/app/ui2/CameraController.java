/*
 * Wraps one camera2 device. The constructor reads the camera id, picks the stream size and caches
 * sensor geometry. openCamera starts a background thread and opens the device with a
 * CameraStateDispatcher as its callback. release closes everything and stops that thread. Failures
 * are stored in errorTitle and errorMessage instead of being thrown.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;

import androidx.preference.PreferenceManager;

import com.melsatro.app.R;

import java.util.ArrayList;
import java.util.List;

import metadata.CaptureMetadata;

/**
 * The capture screen's camera2 camera: opens prefCamera, streams the preview and YUV frames of
 * previewSize to imageListener, keeps the last capture result and drives the torch.
 */
public final class CameraController {
    /**
     * Static, so the most recently constructed controller's preferences replace any earlier ones
     * for every caller.
     */
    public static SharedPreferences prefs;
    public final Activity activity;
    public boolean active;
    public final CameraManager cameraManager;
    public final String cameraId;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder requestBuilder;
    public CameraCaptureSession captureSession;
    public SurfaceTexture surfaceTexture;
    public Surface previewSurface;
    public final TextureView textureView;
    public ImageReader imageReader;
    public final ImageReader.OnImageAvailableListener imageListener;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public String errorTitle;
    public String errorMessage;
    public TotalCaptureResult lastResult;
    public CaptureMetadata lastMetadata;
    public final List<Object> samples = new ArrayList<>();
    public final CaptureMetadata metadata = new CaptureMetadata();
    public final Size previewSize;
    public Rect activeArray = new Rect();
    /** Size of one pixel in mm (physical sensor size / pixel array). */
    public SizeF sensorSize = new SizeF(0f, 0f);

    public CameraController(Activity activity, ImageReader.OnImageAvailableListener imageListener) {
        this.activity = activity;
        this.imageListener = imageListener;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        cameraId = prefs.getString("prefCamera", "0");
        textureView = activity.findViewById(R.id.camera_surface_preview);
        // Needs prefs, cameraManager and cameraId to be set already, so this line must stay after
        // them.
        previewSize = (Size) getSupportedSizes()[0];
        // Any failure reading the characteristics leaves activeArray and sensorSize at their
        // defaults and metadata unfilled; the constructor does not throw.
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (active != null) activeArray = active;
            SizeF physical = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            Size pixels = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
            if (physical != null && pixels != null) {
                // Pitch per pixel: a 6.4 x 4.8 mm sensor with 4000 x 3000 pixels gives 0.0016 x
                // 0.0016 mm.
                sensorSize = new SizeF(physical.getWidth() / pixels.getWidth(), physical.getHeight() / pixels.getHeight());
                metadata.sensorPhysicalSize = physical;
                metadata.pixelArrayWidth = pixels.getWidth();
                metadata.pixelArrayHeight = pixels.getHeight();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * {Size, "WxH"}: prefSizeRaw when set, otherwise the widest YUV size up to 3840x2160 the camera
     * offers, otherwise 1280x720.
     */
    public Object[] getSupportedSizes() {
        Size size = null;
        try {
            // A value such as "1920x1080" or "1920 x 1080" parses, since trim removes the spaces.
            // Anything malformed, including an uppercase X, throws and falls through to the
            // camera's list.
            String[] parts = prefs.getString("prefSizeRaw", "").split("x");
            size = new Size(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (Exception e) {
            try {
                StreamConfigurationMap map = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                for (Size s : map.getOutputSizes(ImageFormat.YUV_420_888)) {
                    // Keeps the widest size within 3840x2160; when widths are equal the first one
                    // listed wins, because the test is strictly greater.
                    if (s.getWidth() <= 3840 && s.getHeight() <= 2160 && (size == null || s.getWidth() > size.getWidth())) size = s;
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when parsing failed and the camera either offered no fitting YUV size or its
        // lookup threw.
        if (size == null) size = new Size(1280, 720);
        // Index 0 holds the Size and index 1 its label, for example Size(1920,1080) with
        // "1920x1080".
        return new Object[]{size, size.getWidth() + "x" + size.getHeight()};
    }

    public void openCamera() {
        // The thread is created only once, so calling openCamera again reuses the running handler.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        try {
            cameraManager.openCamera(cameraId, new CameraStateDispatcher(0, this), backgroundHandler);
        } catch (Exception e) {
            // The caller has to check errorTitle and errorMessage after openCamera returns, since
            // nothing is thrown.
            errorTitle = "Something Went Wrong";
            errorMessage = "Unable to open camera " + cameraId + ": " + e.getMessage();
        }
    }

    public void release() {
        active = false;
        try {
            // Closed in the order session, device, reader inside one try, so an exception from one
            // close skips the closes after it.
            if (captureSession != null) captureSession.close();
            if (cameraDevice != null) cameraDevice.close();
            if (imageReader != null) imageReader.close();
        } catch (Exception ignored) {
        }
        // Nulled even after a failed close, so setFlash returns early and a later openCamera
        // starts fresh.
        captureSession = null;
        cameraDevice = null;
        imageReader = null;
        if (backgroundThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops; the
            // thread is not joined.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /** Torch on or off, then the repeating request again with the new flash mode. */
    public void setFlash(boolean on) {
        // Does nothing until both a session and a request builder exist, so a call made before the
        // preview starts has no effect.
        if (requestBuilder == null || captureSession == null) return;
        requestBuilder.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        try {
            // Replaces the repeating request with one built from the whole builder, with a new
            // CameraCaptureDispatcher for its results; errors are ignored.
            captureSession.setRepeatingRequest(requestBuilder.build(), new CameraCaptureDispatcher(0, this), backgroundHandler);
        } catch (Exception ignored) {
        }
    }
}
