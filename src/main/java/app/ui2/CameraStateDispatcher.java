/*
 * Receives camera device lifecycle events and acts on them according to kind, with target holding
 * the object that the kind works on. For kind 0, an opened device gets its capture request
 * configured: auto control, a saved or newly chosen frame-rate range, and preview plus ImageReader
 * outputs, after which a capture session is started. On disconnect or error, kind 0 reopens the
 * camera. For repository kinds, a disconnect or error notifies the pending captures on the
 * repository's executor and then releases them. Kind 2 also releases them on close.
 */
package app.ui2;

import app.config.AppPaths;
import app.camera.ActionRunnable;
import app.device.AppUtils;
import capture.CaptureSessionRepository;
import capture.PendingCapture;
import capture.SilentStateCallback;
import logging.Log2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.ImageReader;
import android.os.Build;
import android.util.Range;
import android.view.Surface;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Camera device state callback. Kind 0 prepares the capture session of a CameraController,
 * kind 1 forwards every event to a list of callbacks, any other kind works on a CaptureSessionRepository.
 */
public final class CameraStateDispatcher extends CameraDevice.StateCallback{

    /**
     * Fixed at construction; each callback method switches on it to pick its behaviour.
     */
    public final int kind;
    /**
     * Must match kind: a CameraController for 0, an ArrayList of callbacks for 1, a
     * CaptureSessionRepository otherwise. The two-argument constructor does not check this, and a
     * mismatch surfaces as a ClassCastException at the first event that casts it.
     */
    public final Object target;

    public CameraStateDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Copies the given callbacks into a new list, leaving out any SilentStateCallback, so those
     * never receive forwarded events. Callbacks are later called in list order.
     */
    public CameraStateDispatcher(ArrayList<CameraDevice.StateCallback> callbacks) {
        super();
        this.kind = 1;
        this.target = new ArrayList<CameraDevice.StateCallback>();

        for (CameraDevice.StateCallback callback : callbacks) {
            if (!(callback instanceof SilentStateCallback)) {
                ((ArrayList<CameraDevice.StateCallback>) this.target).add(callback);
            }
        }
    }

    private void ignore(CameraDevice camera) {}

    @Override
    public void onClosed(CameraDevice camera) {
        // Only kind 2 releases pending captures on close. Kind 0 and repository kinds other than 2
        // fall through to the base class, whose onClosed does nothing.
        switch (kind) {
            case 1:
                ArrayList<CameraDevice.StateCallback> callbacks = (ArrayList<CameraDevice.StateCallback>) target;
                for (CameraDevice.StateCallback callback : callbacks) {
                    callback.onClosed(camera);
                }
                break;

            case 2:
                abortCaptures();
                break;

            default:
                super.onClosed(camera);
                break;
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        switch (kind) {
            case 0:
                // A disconnected device is handled by opening the camera again through the
                // controller.
                Log2.trace();
                ((CameraController) target).openCamera();
                break;

            case 1:
                ArrayList<CameraDevice.StateCallback> callbacks = (ArrayList<CameraDevice.StateCallback>) target;
                for (CameraDevice.StateCallback callback : callbacks) {
                    callback.onDisconnected(camera);
                }
                break;

            default:
                // Notification comes first because it copies pendingCaptures and pendingRepeats,
                // which abortCaptures then clears.
                notifyPendingCaptures();
                abortCaptures();
                break;
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        switch (kind) {
            case 0:
                // Logs the camera2 error code and tries to reopen. If reopening throws and an
                // activity is set, the activity is finished and the process exits. With no
                // activity the exception is dropped.
                Log2.logger.logError(new Object[]{error});
                CameraController controller = (CameraController) target;
                try {
                    controller.openCamera();
                }catch(Exception ex){
                if(controller.activity!=null){
                    controller.activity.finish();
                    System.exit(0);
                }
                }
                break;

            case 1:
                ArrayList<CameraDevice.StateCallback> callbacks = (ArrayList<CameraDevice.StateCallback>) target;
                for (CameraDevice.StateCallback callback : callbacks) {
                    callback.onError(camera, error);
                }
                break;

            default:
                notifyPendingCaptures();
                abortCaptures();
                break;
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        switch (kind) {
            // Only kinds 0 and 1 react to an opened device; every other kind ignores it.
            default:
                return;

            case 0:
                Log2.trace();
                CameraController controller = (CameraController) target;
                controller.cameraDevice = camera;

                try {
                    // The builder is stored on the controller, and the preview and ImageReader
                    // targets added below belong to it.
                    controller.requestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_VIDEO_SNAPSHOT);
                    controller.requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                    controller.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO);
                    controller.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
                    // Autofocus is off and the focus distance is 0 diopters, which camera2 treats
                    // as focus at infinity.
                    controller.requestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
                    String frameDuration = CameraController.prefs.getString("prefFrameRange", "[0,0]");
                    // "[0,0]" is the default returned when no range has been saved yet. The first
                    // successful open replaces it with a chosen range, so later opens skip the
                    // lookup.
                    if(frameDuration.equals("[0,0]")){
                        // No range saved yet: choose one from the camera's ranges and save it
                        CameraCharacteristics characteristics = controller.cameraManager.getCameraCharacteristics(controller.cameraId);
                        Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                        CharSequence[] entries = new CharSequence[fpsRanges.length];
                        CharSequence[] entryValues = new CharSequence[fpsRanges.length];
                        int lower = fpsRanges[0].getLower();
                        int baseline = fpsRanges[0].getUpper();
                        // Keeps the range with the lowest lower bound among those whose upper
                        // bound is not above the first range's upper bound. For example, with [15,
                        // 30], [30, 30], [7, 15] and [24, 24], the baseline is 30 and the choice
                        // moves from [15, 30] to [7, 15]. Because the first range always matches,
                        // frameDuration is always replaced here.
                        for (int i = 0; i < fpsRanges.length; i++) {
                            entries[i] = fpsRanges[i].toString();
                            entryValues[i] = fpsRanges[i].toString();
                            if (fpsRanges[i].getLower() <= lower)
                                if (fpsRanges[i].getUpper() <= baseline) {
                                    lower = fpsRanges[i].getLower();
                                    frameDuration = fpsRanges[i].toString();
                                }
                        }
                        SharedPreferences.Editor editor = CameraController.prefs.edit();
                        editor.putString("prefFrameRange", frameDuration);
                        // commit writes the preference synchronously before the value is parsed
                        // below.
                        editor.commit();
                    }
                    // Expects the bracketed "a, b" form that Range.toString produces. "[7, 15]"
                    // loses its brackets, splits on the comma and trims to 7 and 15.
                    String[] arr = frameDuration.substring(1, frameDuration.length()-1).split(",");
                    int lower = Integer.parseInt(arr[0].trim());
                    int upper = Integer.parseInt(arr[1].trim());
                    // A zero in either bound leaves the AE target frame-rate range at the
                    // template's default.
                    if(lower!=0 && upper!=0){
                        Range<Integer> fpsRange = new Range<Integer>(lower, upper);
                        controller.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                    }

                    List<Surface> surfaces = new ArrayList<>();
                    Activity activity = controller.activity;
                    // The preview surface is built only once. Later opens reuse the existing
                    // previewSurface, and setDefaultBufferSize then sizes the buffer to the
                    // current TextureView dimensions.
                    if (controller.surfaceTexture != null && controller.previewSurface == null) {
                        try {
                            controller.surfaceTexture.setDefaultBufferSize(controller.textureView.getWidth(), controller.textureView.getHeight());
                        }catch(Exception ex){
                            controller.errorTitle = "Something Went Wrong";
                            controller.errorMessage = "Something went wrong when preparing camera surface. App will fall back to lens 0.\n\nPlease reopen app.";
                            AppUtils.showDialog(activity, "Something Went Wrong", "Something went wrong when preparing camera surface. App will fall back to lens 0.\n\nPlease reopen app.", AppPaths.resetCameraAction);
                        }
                        // The surface is still created after a sizing failure. The error text is
                        // kept on the controller, and the dialog offers the reset-camera action.
                        controller.previewSurface = new Surface(controller.surfaceTexture);
                    }
                    surfaces.add(controller.previewSurface);
                    controller.requestBuilder.addTarget(controller.previewSurface);

                    try {
                        // The reader is sized to previewSize, the frame size the capture code
                        // reads, uses YUV_420_888 and holds up to 10 images. Its listener runs on
                        // backgroundHandler.
                        controller.imageReader = ImageReader.newInstance(controller.previewSize.getWidth(), controller.previewSize.getHeight(), ImageFormat.YUV_420_888,10);
                        OutputConfiguration config = new OutputConfiguration(controller.imageReader.getSurface());
                        controller.imageReader.setOnImageAvailableListener(controller.imageListener, controller.backgroundHandler);
                        surfaces.add(controller.imageReader.getSurface());
                        controller.requestBuilder.addTarget(controller.imageReader.getSurface());
                        // Every surface the request targets is also listed as a session output, as
                        // camera2 requires. CaptureSessionCallback kind 0 receives the session
                        // result on backgroundHandler.
                        controller.cameraDevice.createCaptureSession(surfaces, new CaptureSessionCallback(0, controller), controller.backgroundHandler);
                    }catch(Exception ex){
                        controller.errorTitle = "Something Went Wrong";
                        controller.errorMessage = "Trouble opening the selected lens. App will fall back to lens 0.\n\nPlease reopen app.";
                        AppUtils.showDialog(activity, "Something Went Wrong", "Trouble opening the selected lens. App will fall back to lens 0.\n\nPlease reopen app.", AppPaths.resetCameraAction);

                    }
                    // Both this break and the one in the catch are needed. Without them, kind 0
                    // would fall into case 1 and cast the CameraController to an ArrayList.
                    break;
                } catch (CameraAccessException e) {
                    Log2.logger.logFailure();
                    break;
                }




            case 1:
                ArrayList<CameraDevice.StateCallback> callbacks = (ArrayList<CameraDevice.StateCallback>) target;
                for (CameraDevice.StateCallback callback : callbacks) {
                    callback.onOpened(camera);
                }
        }
    }

    public void abortCaptures() {
        ArrayList<PendingCapture> localList;
        // All three pending collections are emptied in one step under the repository lock, so no
        // other holder of the lock sees a partly cleared state.
        synchronized (((CaptureSessionRepository) this.target).lock) {
            localList = ((CaptureSessionRepository) this.target).drainPendingCaptures();
            ((CaptureSessionRepository) this.target).pendingCaptures.clear();
            ((CaptureSessionRepository) this.target).pendingRepeats.clear();
            ((CaptureSessionRepository) this.target).pendingReleases.clear();
        }
         // Releases happen after the lock is dropped, so release work never runs while the lock is
         // held.
         for (PendingCapture pendingCapture : localList) {
            pendingCapture.release();
        }

    }

    public void notifyPendingCaptures() {
        // The set removes duplicates, so a capture listed in both pendingCaptures and
        // pendingRepeats is notified once, with captures ahead of repeats. The copy is taken under
        // the lock, and the notification then runs later on callbackExecutor, not on the camera
        // thread.
        LinkedHashSet<PendingCapture> listeners = new LinkedHashSet();
        synchronized (((CaptureSessionRepository) this.target).lock) {
            listeners.addAll(((CaptureSessionRepository) this.target).pendingCaptures);
            listeners.addAll(((CaptureSessionRepository) this.target).pendingRepeats);
        }
        ((CaptureSessionRepository) this.target).callbackExecutor.execute(new ActionRunnable(19,listeners));
    }
}
