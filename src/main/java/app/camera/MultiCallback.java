/*
 * Implements several camera, scanning and UI callback interfaces in one class: kind chooses the
 * branch, and target holds the object that branch works on. Image-available, analyze,
 * change-observer and completer-attach calls switch on kind, while apply, map and onSuccess ignore
 * it. The barcode path in analyze turns a frame into a scan image, logs its metadata with rate
 * limiting, runs the detector and attaches result handlers built from this class and
 * SessionCallback. A kind with no case goes to the default branch of that method, whose cast
 * succeeds only if target has the default type.
 */
package app.camera;

import app.device.CameraExecutors;
import app.device.CameraLog;

import telemetry.EventKind;
import telemetry.ImageInfoEvent;
import telemetry.InputFormat;
import telemetry.InputSource;
import telemetry.LoggerOptions;
import telemetry.UsageLogger;
import telemetry.UsageLoggerFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Observer;

import com.melsatro.app.utils.CustomEditTextPreference;
import com.melsatro.app.utils.CustomSwitchPreference;
import com.google.mlkit.vision.barcode.internal.zzh;

import app.scan.BarcodeResultHandler;
import app.scan.BarcodeScanner;
import app.scan.EventHolder;

import async.AsyncTransform;
import async.Futures;

import cache.InstanceCache;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import capture.StateForwarder;
import androidx.camera.camera2.internal.ZslControlImpl;

import checks.Require;
import checks.VersionLookup;

import completion.FutureCompleter;
import completion.FutureResolver;

import detection.DetectCall;

import errors.DetectionException;

import events.ImageInfoBuilder;
import events.MultiHandler;

import executors.BackgroundExecutor;

import imaging.AnalyzedImage;
import androidx.camera.core.CameraX;
import androidx.camera.core.MetadataImageReader;
import androidx.camera.core.ProcessingImageReader;
import imaging.SubmitClickListener;

import inputimage.ScanImage;

import jobs.LogEventTask;
import jobs.ScanContinuation;

import kotlin.jvm.functions.Function1;

import mapping.Mapper;

import pending.PendingFuture;

import androidx.camera.core.internal.YuvToJpegProcessor;

import tasks.CancelToken;
import tasks.ContinuationEntry;
import tasks.DefaultExecutors;
import tasks.SuccessListener;
import tasks.TaskImpl;

import threading.HandlerExecutor;
import threading.MainThreadExecutor;

import androidx.camera.camera2.internal.compat.workaround.WaitForRepeatingRequestStart;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

// Shared callback; kind selects the behaviour and target is the object it works on.
public final class MultiCallback implements FutureResolver, Mapper, AsyncTransform, SuccessListener, Observer, ImageReaderProxy.OnImageAvailableListener {
    /**
     * Shared across all interface methods, so the same value means different things per method;
     * for example, 16 matters only to onImageAvailable.
     */
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        switch (this.kind) {
            case 10: {
                ZslControlImpl zslController = (ZslControlImpl) this.target;
                // acquireLatestImage gives null when no frame is ready, so the ring buffer only
                // ever receives real images.
                ImageProxy image = imageReaderProxy.acquireLatestImage();
                if (image != null) {
                    zslController.imageRingBuffer.add(image);
                }
                return;
            }
            case 16: {
                MetadataImageReader reader = (MetadataImageReader) this.target;
                // All draining happens under the reader's lock, and a closed reader takes nothing.
                synchronized (reader.lock) {
                    if (!reader.closed) {
                        // count caps one callback's drain at getMaxImages; with a maximum of 4 and
                        // 6 frames queued, 4 are taken and the rest wait for the next callback.
                        int count = 0;
                        ImageProxy image;
                        // Drain available images up to the reader's capacity.
                        do {
                            try {
                                // A failed acquire is logged and treated like no image, which ends
                                // the loop.
                                image = imageReaderProxy.acquireNextImage();
                            } catch (IllegalStateException e) {
                                if (CameraLog.isLoggable(3, "MetadataImageReader")) {
                                    Log.d("MetadataImageReader", "Failed to acquire next image.", e);
                                }
                                image = null;
                            }
                            if (image != null) {
                                count++;
                                // Images are keyed by capture timestamp, and matchImages runs
                                // after each insert rather than once per batch.
                                reader.pendingImages.put(image.getImageInfo().getTimestamp(), image);
                                reader.matchImages();
                            }
                        } while (image != null && count < imageReaderProxy.getMaxImages());
                    }
                }
                return;
            }
            default: {
                SubmitClickListener submitClickListener = (SubmitClickListener) this.target;
                // handleImage runs under the listener's lock, so it never overlaps any other
                // holder of that lock.
                synchronized (submitClickListener.lock) {
                    submitClickListener.handleImage(imageReaderProxy);
                }
                return;
            }
        }
    }

    public void analyze(AnalyzedImage imageProxy) {
        switch (this.kind) {
            case 6: {
                BarcodeScanner scanner = (BarcodeScanner) this.target;
                // A frame without an Image is closed straight away and nothing is scanned.
                Image image = imageProxy.getImage();
                if (image != null) {
                    int rotation = imageProxy.info.getRotationDegrees();
                    // The duration is taken only after the logger lookup, so the measured time
                    // covers both building the scan image and that lookup.
                    long startTime = SystemClock.elapsedRealtime();
                    ScanImage.checkRotation(rotation);
                    Require.check("Only JPEG and YUV_420_888 are supported now",
                            image.getFormat() == 256 || image.getFormat() == 35);
                    Image.Plane[] planes = image.getPlanes();
                    ScanImage scanImage;
                    int byteSize;
                    // JPEG branch: byteSize is the compressed length, and the bytes are decoded to
                    // a bitmap and copied, rotated by the frame's rotation; a rotation of 0 still
                    // makes a copy, just without a matrix.
                    if (image.getFormat() == 256) {
                        byteSize = image.getPlanes()[0].getBuffer().limit();
                        Require.check("Only JPEG is supported now", image.getFormat() == 256);
                        Image.Plane[] jpegPlanes = image.getPlanes();
                        if (jpegPlanes == null || jpegPlanes.length != 1) {
                            throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
                        }
                        ByteBuffer buffer = jpegPlanes[0].getBuffer();
                        ((Buffer) buffer).rewind();
                        int remaining = buffer.remaining();
                        byte[] bytes = new byte[remaining];
                        buffer.get(bytes);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Bitmap rotated;
                        if (rotation == 0) {
                            rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                        } else {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotation);
                            rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        }
                        scanImage = new ScanImage(rotated);
                    } else {
                        // YUV branch: every plane is rewound so the scan image reads each one from
                        // its start, and byteSize is estimated from plane 0; a limit of 307200 for
                        // 640x480 gives 460800.
                        for (Image.Plane plane : planes) {
                            if (plane.getBuffer() != null) {
                                ((Buffer) plane.getBuffer()).rewind();
                            }
                        }
                        int width = image.getWidth();
                        int height = image.getHeight();
                        scanImage = new ScanImage(image, width, height, rotation);
                        byteSize = image.getPlanes()[0].getBuffer().limit() * 3 / 2;
                    }
                    int format = image.getFormat();
                    int height = image.getHeight();
                    int width = image.getWidth();
                    Class<UsageLoggerFactory> factoryClass = UsageLoggerFactory.class;
                    UsageLogger logger;
                    // The logger comes from a lazily created shared cache keyed by the options,
                    // looked up while holding the factory class lock.
                    synchronized (factoryClass) {
                        // Both required logger options are always set here.
                        byte flags = (byte) ((byte) 1 | 2);
                        if (flags != 3) {
                            StringBuilder missing = new StringBuilder();
                            if ((flags & 1) == 0) {
                                missing.append(" enableFirelog");
                            }
                            if ((flags & 2) == 0) {
                                missing.append(" firelogEventType");
                            }
                            String message = "Missing required properties:".concat(missing.toString());
                            throw new IllegalStateException(message);
                        }
                        LoggerOptions options = new LoggerOptions();
                        synchronized (factoryClass) {
                            if (UsageLoggerFactory.cache == null) {
                                UsageLoggerFactory.cache = new InstanceCache(2);
                            }
                            logger = (UsageLogger) UsageLoggerFactory.cache.get(options);
                        }
                    }
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    EventKind eventKind = EventKind.INPUT_IMAGE_CONSTRUCTION;
                    long now = SystemClock.elapsedRealtime();
                    // With a last log at 10000 ms, a call at 40000 ms is skipped because 30000 is
                    // not more than 30000, while a call at 40001 ms logs and stores 40001.
                    HashMap lastLogTimes = logger.lastLogTimes;
                    // Log this event at most once every 30 seconds.
                    if (lastLogTimes.get(eventKind) == null
                            || now - (Long) lastLogTimes.get(eventKind) > TimeUnit.SECONDS.toMillis(30L)) {
                        lastLogTimes.put(eventKind, now);
                        ImageInfoBuilder builder = new ImageInfoBuilder();
                        // Maps the raw format to the logged enum: -1 is BITMAP, 35 is YUV_420_888,
                        // 842094169 is YV12, 16 is NV16, 17 is NV21, and anything else is
                        // UNKNOWN_FORMAT.
                        builder.format = format != -1
                                ? format != 35
                                ? format != 842094169
                                ? format != 16 ? format != 17 ? InputFormat.UNKNOWN_FORMAT : InputFormat.NV21 : InputFormat.NV16 : InputFormat.YV12
                                : InputFormat.YUV_420_888 : InputFormat.BITMAP;
                        builder.source = InputSource.ANDROID_MEDIA_IMAGE;
                        // Masking with 0x7fffffff clears the sign bit, so non-negative values pass
                        // unchanged and, for example, -1 becomes 2147483647.
                        builder.byteSize = byteSize & 0x7fffffff;
                        builder.height = height & 0x7fffffff;
                        builder.width = width & 0x7fffffff;
                        builder.durationMs = 0x7fffffffffffffffL & duration;
                        builder.rotation = 0x7fffffff & rotation;
                        ImageInfoEvent event = new ImageInfoEvent(builder);
                        EventHolder holder = new EventHolder(10, false);
                        holder.payload = event;
                        MultiHandler handler = new MultiHandler(holder);
                        TaskImpl versionTask = logger.versionTask;
                        // Uses the version task's result when that task has succeeded; otherwise
                        // it looks the version up by library name.
                        String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : VersionLookup.INSTANCE.getVersion(logger.libraryName);
                        // Sending runs on a background executor, so analysis does not wait for it.
                        BackgroundExecutor.INSTANCE.execute(new LogEventTask(logger, handler, eventKind, version, 2));
                    }
                    zzh detector = (zzh) scanner.barcodeScanner;
                    TaskImpl task;
                    // Under the detector lock, a closed detector or an image under 32 pixels on
                    // either side gives an already failed task, e.g. 640x24 fails on its height;
                    // otherwise detection is submitted with the detector's cancellation token.
                    synchronized (detector) {
                        if (detector.closed.get()) {
                            DetectionException error = new DetectionException("This detector is already closed!", 14);
                            task = new TaskImpl();
                            task.setException(error);
                        } else if (scanImage.width >= 32 && scanImage.height >= 32) {
                            task = detector.runner.submit(detector.executor, new DetectCall(detector, scanImage), (CancelToken) detector.cancellation.token);
                        } else {
                            DetectionException error = new DetectionException("InputImage width and height should be at least 32!", 3);
                            task = new TaskImpl();
                            task.setException(error);
                        }
                    }
                    int imageWidth = scanImage.width;
                    int imageHeight = scanImage.height;
                    // The continuation runs on the main thread and feeds resultTask; the listener
                    // queue is flushed right after the entry is enqueued.
                    ScanContinuation continuation = new ScanContinuation(detector, imageWidth, imageHeight);
                    HandlerExecutor mainExecutor = DefaultExecutors.MAIN_THREAD;
                    TaskImpl resultTask = new TaskImpl();
                    ContinuationEntry entry = new ContinuationEntry(mainExecutor, continuation, resultTask);
                    task.listenerQueue.enqueue(entry);
                    task.notifyListeners();
                    BarcodeResultHandler resultHandler = new BarcodeResultHandler(scanner, imageProxy);
                    // On success the result handler receives the outcome through onSuccess; on
                    // failure a SessionCallback reports the error and closes the frame.
                    resultTask.addSuccessListener(mainExecutor, new MultiCallback(5, resultHandler));
                    resultTask.addFailureListener(mainExecutor, new SessionCallback(2, scanner, imageProxy));
                } else {
                    imageProxy.close();
                }
                return;
            }
            default:
                ((MultiCallback) this.target).analyze(imageProxy);
                return;
        }
    }

    @Override
    public final PendingFuture apply(Object obj) {
        // Ignores its input and continues with the runtime's init future.
        return ((CameraX) this.target).initFuture;
    }

    @Override
    public Object map(Object obj) {
        // Stores the initialised runtime on the shared provider instance and returns that
        // provider.
        CameraX runtime = (CameraX) obj;
        ProcessCameraProvider provider = ProcessCameraProvider.INSTANCE;
        provider.cameraX = runtime;
        ((Context) this.target).getApplicationContext();
        return provider;
    }

    @Override
    public void onSuccess(Object obj) {
        // Ignores kind: target must be a one-argument function, and it receives the success value.
        Function1 callback = (Function1) this.target;
        callback.invoke(obj);
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            // Kind 8 hands any value to the forwarder, while kinds 11, 12 and the default show the
            // new string in a summary or text view.
            case 8:
                ((StateForwarder) this.target).accept(obj);
                return;
            case 11: {
                String text = (String) obj;
                ((CustomEditTextPreference) this.target).summaryView.setText(text);
                return;
            }
            case 12: {
                String text = (String) obj;
                ((TextView) this.target).setText(text);
                return;
            }
            default: {
                String text = (String) obj;
                ((CustomSwitchPreference) this.target).summaryView.setText(text);
                return;
            }
        }
    }

    @Override
    public final String attach(FutureCompleter completer) {
        switch (this.kind) {
            // Each case hands the completer to its owner and returns a tag string describing the
            // wait; kind 0 stores it for the view's next frame.
            case 0:
                ((TextureViewImplementation) this.target).nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            case 1: {
                // Kind 1 keeps the completer as the surface's termination completer, set under the
                // surface lock, and the tag includes the surface's string form.
                DeferrableSurface surface = (DeferrableSurface) this.target;
                synchronized (surface.lock) {
                    surface.terminationCompleter = completer;
                }
                return "DeferrableSurface-termination(" + surface + ")";
            }
            case 7: {
                Camera2CameraControlImpl control = (Camera2CameraControlImpl) this.target;
                // Kind 7 does not store the completer here: a TaggedTask posted on the control's
                // executor receives it instead.
                TaggedTask task = new TaggedTask(14, control, completer);
                control.executor.execute(task);
                return "updateSessionConfigAsync";
            }
            case 14: {
                WaitForRepeatingRequestStart waiter = (WaitForRepeatingRequestStart) this.target;
                // Kind 14 parks the completer on the waiter, and the tag includes the waiter's
                // string form.
                waiter.completer = completer;
                return "WaitForRepeatingRequestStart[" + waiter + "]";
            }
            case 17: {
                ProcessingImageReader reader = (ProcessingImageReader) this.target;
                synchronized (reader.lock) {
                    // Kind 17 and the default store a close completer under the reader's or
                    // converter's lock and return while still holding it.
                    reader.closeCompleter = completer;
                    return "ProcessingImageReader-close";
                }
            }
            case 19: {
                MainThreadExecutor executor = CameraExecutors.mainThread();
                PendingFuture future = (PendingFuture) this.target;
                // Kind 19 links the target future to the completer through Futures.propagate on
                // the main-thread executor.
                Futures.propagate(false, future, completer, executor);
                return "nonCancellationPropagating[" + future + "]";
            }
            default: {
                YuvToJpegProcessor converter = (YuvToJpegProcessor) this.target;
                synchronized (converter.lock) {
                    converter.closeCompleter = completer;
                    return "YuvToJpegProcessor-close";
                }
            }
        }
    }
}
