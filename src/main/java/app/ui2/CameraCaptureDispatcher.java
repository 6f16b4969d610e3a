/*
 * Receives Camera2 capture-session events and routes each one according to the mode fixed at
 * construction, casting the shared target field to the type that mode expects. Mode 1 fans every
 * event out to a filtered copy of a callback list. Mode 2 rewraps completions and failures for a
 * single CameraCaptureCallback. Mode 3 settles or cancels a pending task handle held in a sequence
 * state. Mode 0 stores completion data on a controller. Any event a mode does not handle goes to
 * the superclass implementation, except mode 0 progress events, which are dropped.
 */
package app.ui2;

import callback.NoOpCaptureCallback;
import metadata.CaptureMetadata;
import sample.CaptureSample;
import sequence.CaptureSequenceState;
import task.TaskHandle;
import task.TaskRunner;
import wrapper.CaptureCallbackCompat;

import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.SizeF;
import android.view.Surface;

import androidx.camera.camera2.internal.Camera2CameraCaptureResult;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.TagBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Mode 0 records results for a CameraController, 1 forwards to a list of callbacks,
// 2 adapts to a CameraCaptureCallback, 3 completes or cancels a pending sequence handle.
public final class CameraCaptureDispatcher extends CaptureCallback {
    /**
     * Each override switches on this value; a mode with no case for an event, including values
     * outside 0 to 3, takes the default branch and calls super.
     */
    public final int mode;
    /**
     * Cast without checks in each case, so a target whose type does not match the mode throws
     * ClassCastException on the first event that mode handles.
     */
    public final Object target;

    /**
     * No validation here: the caller must pair the mode with a matching target type.
     */
    public CameraCaptureDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureBufferLost(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long frameNumber) {
        // Only mode 1 reacts to a lost buffer; modes 0, 2 and 3 defer to super.
        switch (this.mode) {
            case 1:
                List<CaptureCallback> list = (List) this.target;
                for (CaptureCallback callback : list) {
                    // Callbacks are notified in list order through the CaptureCallbackCompat
                    // helper rather than directly.
                    CaptureCallbackCompat.onCaptureBufferLost(callback, cameraCaptureSession, captureRequest, surface, frameNumber);
                }
                return;
            default:
                super.onCaptureBufferLost(cameraCaptureSession, captureRequest, surface, frameNumber);
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Camera2CameraCaptureResult publish;
        TagBundle tags;
        CameraController controller;
        CaptureResult captureResult;
        switch (this.mode) {
            case 0:
                controller = (CameraController) this.target;
                long captureCompleteTimeMillis = System.currentTimeMillis();
                // Overwritten on every completion outside the samples lock, so it always holds the
                // most recent result.
                controller.lastResult = result;
                // CaptureResult.get returns null for keys the result does not carry, which is why
                // these are boxed types.
                Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
                long frameNumber = result.getFrameNumber();
                Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                Long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
                Long rollingShutterSkew = result.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
                Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
                // Trimming and appending happen under one lock, so other code locking the same
                // list never sees it between the two steps.
                synchronized (controller.samples) {
                    // With 11 entries the first five are removed, leaving 6, and the add makes 7;
                    // the list therefore never exceeds 11 after this block.
                    if (controller.samples.size() > 10) {
                        // subList(0, 5).clear() removes the range from the backing list in place.
                        controller.samples.subList(0, 5).clear();
                    }
                    CaptureSample sample = new CaptureSample(9);
                    controller.samples.add(sample);
                }
                Float focalLength = result.get(CaptureResult.LENS_FOCAL_LENGTH);
                Float focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
                Integer af = result.get(CaptureResult.CONTROL_AF_MODE);
                Rect rect = result.get(CaptureResult.SCALER_CROP_REGION);
                // The controller's metadata object is mutated in place, and lastMetadata is set to
                // that same reference, not a copy.
                CaptureMetadata meta = controller.metadata;
                meta.focalLength = focalLength;
                meta.focusDistance = focusDistance;
                meta.cropRegion = rect;
                // Called only after focal length, focus distance and crop region are stored; each
                // may be null if the result lacked that key.
                SizeF sizeF = meta.calculate();
                controller.lastMetadata = controller.metadata;
                sizeF.getWidth();
                sizeF.getHeight();
                CaptureActivityBase activity = (CaptureActivityBase) controller.activity;
                sizeF.getWidth();
                boolean active = controller.active;
                activity.getClass();

                // SENSOR_EXPOSURE_TIME is in nanoseconds, so dividing by one million gives
                // milliseconds; 16,666,667 ns formats as "17 ms" under %.0f rounding.
                if (exposureTime != null) {
                    String exposure = String.format(Locale.getDefault(), "%.0f ms", exposureTime / 1000000.0);
                }
                break;
            case 1:
                List<CaptureCallback> callbacks = (List) this.target;
                for (CaptureCallback callback : callbacks) {
                    callback.onCaptureCompleted(session, request, result);
                }
                return;
            case 2:
                super.onCaptureCompleted(session, request, result);
                // TotalCaptureResult extends CaptureResult, so this cast always succeeds.
                captureResult = (CaptureResult) result;
                // A non-null tag must be a TagBundle or checkArgument rejects it. Untagged
                // requests use TagBundle.emptyBundle().
                Object tag = request.getTag();
                if (tag != null) {
                    if (!(tag instanceof TagBundle)) throw new IllegalArgumentException("The tagBundle object from the CaptureResult is not a TagBundle object.");
                    tags = (TagBundle) tag;
                } else {
                    tags = TagBundle.emptyBundle();
                }
                // The wrapper pairs the request's tags with the raw result before the target
                // receives it.
                publish = new Camera2CameraCaptureResult(tags, captureResult);
                ((CameraCaptureCallback) this.target).onCaptureCompleted(publish);
                break;
            default:
                super.onCaptureCompleted(session, request, result);
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureFailed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureFailure captureFailure) {
        switch (this.mode) {
            case 1:
                List<CaptureCallback> list = (List) this.target;
                for (CaptureCallback callback : list) {
                    callback.onCaptureFailed(cameraCaptureSession, captureRequest, captureFailure);
                }
                return;
            case 2:
                // The CaptureFailure's details are discarded; only the fixed ERROR reason reaches
                // the target.
                super.onCaptureFailed(cameraCaptureSession, captureRequest, captureFailure);
                // The target receives only a failure with reason ERROR. The
                // CaptureFailure itself is not passed on.
                CameraCaptureFailure report = new CameraCaptureFailure(CameraCaptureFailure.Reason.ERROR);
                ((CameraCaptureCallback) this.target).onCaptureFailed(report);
                return;
            default:
                super.onCaptureFailed(cameraCaptureSession, captureRequest, captureFailure);
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureProgressed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureResult captureResult) {
        switch (this.mode) {
            case 0:
                // Mode 0 ignores progress events and does not call super.
                break;
            case 1:
                List<CaptureCallback> list = (List) this.target;
                for (CaptureCallback callback : list) {
                    callback.onCaptureProgressed(cameraCaptureSession, captureRequest, captureResult);
                }
                break;
            default:
                super.onCaptureProgressed(cameraCaptureSession, captureRequest, captureResult);
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureSequenceAborted(CameraCaptureSession cameraCaptureSession, int sequenceId) {
        switch (this.mode) {
            case 1:
                List<CaptureCallback> list = (List) this.target;
                for (CaptureCallback callback : list) {
                    callback.onCaptureSequenceAborted(cameraCaptureSession, sequenceId);
                }
                return;
            case 3:
                // On abort, the handle is marked cancelled first, whether or not its task can
                // still be stopped.
                CaptureSequenceState state = (CaptureSequenceState) this.target;
                TaskHandle handle = state.handle;
                if (handle != null) {
                    handle.cancelled = true;
                    TaskRunner task = handle.task;
                    // Future.cancel(true) returns false when the task already finished or was
                    // cancelled, and then the handle keeps its result, task and callback.
                    if (task != null && task.future.cancel(true)) {
                        handle.result = null;
                        handle.task = null;
                        handle.callback = null;
                    }
                    // Cleared in every case, so a later event for this state finds no handle and
                    // does nothing.
                    state.handle = null;
                }
                return;
            default:
                super.onCaptureSequenceAborted(cameraCaptureSession, sequenceId);
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureSequenceCompleted(CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {
        // Only mode 1 forwards sequence completion; every other mode defers to super.
        switch (this.mode) {
            case 1:
                List<CaptureCallback> list = (List) this.target;
                for (CaptureCallback callback : list) {
                    callback.onCaptureSequenceCompleted(cameraCaptureSession, sequenceId, frameNumber);
                }
                return;
            default:
                super.onCaptureSequenceCompleted(cameraCaptureSession, sequenceId, frameNumber);
                return;
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long id) {
        CaptureRequest captureRequest = request;
        switch (this.mode) {
            case 1:
                List<CaptureCallback> list = (List) this.target;
                for (CaptureCallback callback : list) {
                    callback.onCaptureStarted(session, captureRequest, timestamp, id);
                }
                return;
            case 3:
                CaptureSequenceState state = (CaptureSequenceState) this.target;
                TaskHandle handle = state.handle;
                // Only the first capture start completes the handle, with a null result; detaching
                // it afterwards makes later starts of the same sequence no-ops.
                if (handle != null) {
                    handle.setResult(null);
                    state.handle = null;
                }
                return;
            default:
                super.onCaptureStarted(session, request, timestamp, id);
                return;
        }
    }

    public CameraCaptureDispatcher(CameraCaptureCallback cameraCaptureCallback) {
        this.mode = 2;
        // A null callback is rejected at construction rather than on the first event.
        if (cameraCaptureCallback == null) {
            throw new NullPointerException("cameraCaptureCallback is null");
        }
        this.target = cameraCaptureCallback;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list have no
     * effect here.
     */
    public CameraCaptureDispatcher(List callbacks) {
        this.mode = 1;
        this.target = new ArrayList();
        for (Object callback : callbacks) {
            // NoOpCaptureCallback entries are skipped; any other element that is not a
            // CaptureCallback throws ClassCastException here, while a null element passes and is
            // stored.
            if (!(callback instanceof NoOpCaptureCallback)) {
                ((ArrayList) this.target).add((CaptureCallback) callback);
            }
        }
    }

    private final void ignoreResult(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureResult captureResult) {
    }
}
