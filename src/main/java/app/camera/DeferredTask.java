/*
 * Packs a deferred action into a Runnable: the kind code picks what run() does, and the four
 * untyped slots hold its arguments, cast differently for each kind. The actions release a texture
 * view's surface, show a resume dialog, start a publish, release a capture session once its
 * surface is done, or relay one capture callback event. Each slot's type depends on the kind, so
 * the creator must fill the slots in the order the matching case casts them. Any kind not matched
 * by cases 0 to 7 runs the capture-failure relay.
 */
package app.camera;

import app.device.CameraExecutors;
import app.device.CameraLog;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;
import android.widget.LinearLayout;

import androidx.camera.core.impl.DeferrableSurface;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.ManageActivity;


import app.ui2.ManagePublishListener;
import app.ui2.ResumeClickListener;
import app.ui2.TransferKind;

import async.CombinedFuture;
import async.Futures;

import capture.CameraController;
import capture.CaptureCallbackHolder;
import capture.CaptureSession;

import pending.PendingFuture;

import app.callback.ProgressCallback;

import surfaces.ManageContext;

import threading.MainThreadExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 7 have their own cases, and every other value,
     * negative ones included, reaches the default.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TextureViewImplementation view = (TextureViewImplementation) this.first;
                CameraLog.debug("TextureViewImpl", "Safe to release surface.");
                // The release listener is told once and then cleared, so a later release path
                // finds null and does not notify it a second time.
                SurfaceListener listener = view.surfaceListener;
                if (listener != null) {
                    listener.onReleased();
                    view.surfaceListener = null;
                }
                ((Surface) this.second).release();
                // Clears the view's pending release future and surface request only when they are
                // still the ones captured for this task; if a newer request replaced them in the
                // meantime, the newer one is kept.
                if (view.releaseFuture == ((PendingFuture) this.third)) {
                    view.releaseFuture = null;
                }
                if (view.surfaceRequest == ((ManageContext) this.fourth)) {
                    view.surfaceRequest = null;
                }
                return;
            }
            case 1: {
                ManageActivity manageActivity = (ManageActivity) this.first;
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                // Titles the dialog with the session name, e.g. "Session: demo" when the second
                // slot is "demo"; the third slot supplies the dialog body.
                String title = "Session: " + ((String) this.second);
                builder.setTitle(title);
                builder.setMessage("");
                builder.setView((LinearLayout) this.third);
                // Not cancelable, so a back press or an outside touch cannot dismiss it.
                builder.setCancelable(false);
                (manageActivity.resumeDialog = builder.create()).show();
                try {
                    // -1 and -2 are the platform's match-parent and wrap-content sizes, which make
                    // the dialog full width; a NullPointerException, such as from a null window,
                    // is ignored and leaves the default size.
                    manageActivity.resumeDialog.getWindow().setLayout(-1, -2);
                } catch (NullPointerException unused) {
                }
                ((ProgressCallback) this.fourth).setStatus("Please wait...");
                return;
            }
            case 2: {
                // Kinds 2 and 4 run the same publish through the listener's host, while kind 3
                // goes through the target activity instead.
                ResumeClickListener resumeClickListener = (ResumeClickListener) this.first;
                resumeClickListener.host.publishSession((String) this.second, (TransferKind) this.third, (ProgressCallback) this.fourth);
                return;
            }
            case 3: {
                ManagePublishListener managePublishListener = (ManagePublishListener) this.first;
                ((ManageActivity) managePublishListener.target).publishSession((String) this.second, (TransferKind) this.third, (ProgressCallback) this.fourth);
                return;
            }
            case 4: {
                ResumeClickListener resumeClickListener2 = (ResumeClickListener) this.first;
                resumeClickListener2.host.publishSession((String) this.second, (TransferKind) this.third, (ProgressCallback) this.fourth);
                return;
            }
            case 5: {
                CameraController controller = (CameraController) this.first;
                HashSet set = controller.releasingSessions;
                CaptureSession session = (CaptureSession) this.second;
                // Drops the session from the releasing set before starting its release, then drops
                // one use of the surface.
                set.remove(session);
                PendingFuture release = controller.releaseSession(session);
                DeferrableSurface surface = (DeferrableSurface) this.third;
                surface.decrementUseCount();
                // Waits for both the session release and the surface termination; the fourth
                // slot's runnable runs on the main thread once the combined future finishes.
                List list = Arrays.asList(new PendingFuture[]{release, Futures.wrapIfPending(surface.terminationFuture)});
                CombinedFuture combined = new CombinedFuture(new ArrayList<>(list), false, CameraExecutors.mainThread());
                MainThreadExecutor executor = CameraExecutors.mainThread();
                combined.addListener((Runnable) this.fourth, executor);
                return;
            }
            case 6:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.first).callback).onCaptureCompleted((CameraCaptureSession) this.second, (CaptureRequest) this.third, (TotalCaptureResult) this.fourth);
                return;
            case 7:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.first).callback).onCaptureProgressed((CameraCaptureSession) this.second, (CaptureRequest) this.third, (CaptureResult) this.fourth);
                return;
            default:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.first).callback).onCaptureFailed((CameraCaptureSession) this.second, (CaptureRequest) this.third, (CaptureFailure) this.fourth);
                return;
        }
    }
}
