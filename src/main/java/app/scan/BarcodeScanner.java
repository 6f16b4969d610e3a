package app.scan;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jvm.Checks;

/**
 * Sets up the CameraX preview and image analysis use cases for the embedded
 * {@link PreviewView} and holds the ML Kit barcode scanner client with its
 * single-thread executor.
 */
public final class BarcodeScanner {

    public final PreviewView previewView;

    public final LifecycleOwner lifecycleOwner;

    public final ScannerListener listener;

    public boolean running;

    public boolean paused;

    public ImageAnalysis imageAnalysis;

    public FutureChain cameraFuture;

    public final com.google.mlkit.vision.barcode.BarcodeScanner barcodeScanner;

    public final ExecutorService executor;

    public ProcessCameraProvider cameraProvider;

    public BarcodeScanner(Context context, PreviewView previewView, LifecycleOwner lifecycleOwner, ScannerListener listener) {
        Checks.checkParameter("previewView", previewView);
        this.previewView = previewView;
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
        this.barcodeScanner = BarcodeScanning.getClient();
        // A single thread runs submitted work one task at a time. ScannerDialogFragment.onDestroyView
        // shuts it down.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public final void startCamera() {
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(this.previewView.getSurfaceProvider());
        // Back lens; only the latest frame is analysed.
        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
        // The analysis use case is assigned before binding, so onDestroyView can still release it if
        // binding fails.
        this.imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        try {
            ProcessCameraProvider provider = this.cameraProvider;
            // The field is read again after unbindAll() and null-checked each time. While it is
            // null, nothing is bound and no error is reported.
            if (provider != null) {
                provider.unbindAll();
            }
            ProcessCameraProvider currentProvider = this.cameraProvider;
            if (currentProvider != null) {
                currentProvider.bindToLifecycle(this.lifecycleOwner, cameraSelector, preview, this.imageAnalysis);
            }
        } catch (Exception e) {
            // Binding failures go to the listener instead of propagating. imageAnalysis stays
            // assigned.
            this.listener.onFailure(e);
        }
    }
}
