/*
 * Combines an image-listener relay, a surface-list check, a scan failure handler and three
 * completer attachments in one class with two argument slots. Only attach switches on kind; the
 * other methods always read first and second with fixed types. apply turns a list of resolved
 * surfaces into a ready or failed future. The attach branches start providing a preview surface,
 * initialising the camera runtime for the provider, or running the runtime's own initialisation.
 */
package app.camera;

import app.device.CameraExecutors;
import app.device.CameraLog;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.scan.BarcodeScanner;

import async.AsyncTransform;
import async.FutureChain;
import async.Futures;
import async.ImmediateFuture;

import androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl;

import completion.FutureCompleter;
import completion.FutureResolver;

import events.MultiHandler;

import androidx.camera.core.CameraX;
import imaging.SafeImageReader;

import pending.PendingFuture;

import startup.InitTask;

import surfaces.ManageContext;

import tasks.FailureListener;

import threading.MainThreadExecutor;

import java.util.List;
import java.util.concurrent.Executor;

public final class SessionCallback implements FutureResolver, FailureListener, AsyncTransform, ImageReaderProxy.OnImageAvailableListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public SessionCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        // The wrapped listener is handed the SafeImageReader from first, not the proxy this
        // callback received.
        SafeImageReader reader = (SafeImageReader) this.first;
        ((ImageReaderProxy.OnImageAvailableListener) this.second).onImageAvailable(reader);
    }

    @Override
    public final PendingFuture apply(Object obj) {
        List list = (List) obj;
        SynchronizedCaptureSessionBaseImpl session = (SynchronizedCaptureSessionBaseImpl) this.first;
        CameraLog.debug("SyncCaptureSessionBase", "[" + session + "] getSurface...done");
        ImmediateFuture result;
        // The null check runs before the empty check, and the first null picks the matching
        // DeferrableSurface from second; [s0, null, s2] names second.get(1) in the closed-surface
        // error.
        if (list.contains(null)) {
            int indexOf = list.indexOf(null);
            DeferrableSurface surface = (DeferrableSurface) ((List) this.second).get(indexOf);
            DeferrableSurface.SurfaceClosedException closed = new DeferrableSurface.SurfaceClosedException("Surface closed", surface);
            result = new ImmediateFuture(1, closed);
        } else if (list.isEmpty()) {
            IllegalArgumentException e = new IllegalArgumentException("Unable to open capture session without surfaces");
            result = new ImmediateFuture(1, e);
        } else {
            // Only a non-empty list with no nulls yields a ready future of that same list.
            result = Futures.immediateFuture(list);
        }
        return result;
    }

    @Override
    public final void onFailure(Exception exc) {
        BarcodeScanner barcodeScanner = (BarcodeScanner) this.first;
        ImageProxy imageProxy = (ImageProxy) this.second;
        // Wraps the cause so the listener sees a single scan-failure message, then closes the
        // frame after reporting.
        Exception exc2 = new Exception("Barcode scan failed", exc);
        barcodeScanner.listener.onFailure(exc2);
        imageProxy.close();
    }

    @Override
    public final String attach(FutureCompleter completer) {
        switch (this.kind) {
            case 0: {
                TextureViewImplementation view = (TextureViewImplementation) this.first;
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.");
                ManageContext request = view.surfaceRequest;
                MainThreadExecutor executor = CameraExecutors.mainThread();
                // Kind 0 provides the surface on the main thread, with a consumer that wraps the
                // completer.
                ResultConsumer consumer = new ResultConsumer(1, completer);
                Surface surface = (Surface) this.second;
                request.provideSurface(surface, executor, consumer);
                return "provideSurface[request=" + view.surfaceRequest + " surface=" + surface + "]";
            }
            case 1: {
                ProcessCameraProvider provider = (ProcessCameraProvider) this.first;
                CameraX runtime = (CameraX) this.second;
                // Kind 1 builds, under the provider lock, a chain from an empty future whose next
                // step yields the runtime's init future; the MultiHandler callback receives the
                // completer and the runtime.
                synchronized (provider.lock) {
                    FutureChain chain = FutureChain.from(ImmediateFuture.EMPTY);
                    MultiCallback transform = new MultiCallback(3, runtime);
                    MainThreadExecutor executor = CameraExecutors.mainThread();
                    Futures.addCallback(Futures.transformAsync(chain, transform, executor), new MultiHandler(26, completer, runtime), CameraExecutors.mainThread());
                    return "ProcessCameraProvider-initializeCameraX";
                }
            }
            default: {
                CameraX runtime = (CameraX) this.first;
                Executor executor = runtime.executor;
                // The default branch records the start time and runs InitTask on the runtime's own
                // executor, using the context from second.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                executor.execute(new InitTask(runtime, (Context) this.second, executor, completer, elapsedRealtime, 1));
                return "CameraX initInternal";
            }
        }
    }
}
