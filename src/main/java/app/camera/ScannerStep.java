/*
 * Serves three roles picked by kind. Kind 14 finishes camera setup once the provider future is
 * done; other kinds of run keep the dialog's preview screen on; as an Analyzer it feeds frames to
 * barcode detection. The setup step registers a new kind 6 instance as the analyzer, whose target
 * must be the same BarcodeScanner.
 */
package app.camera;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.scan.BarcodeResultHandler;
import app.scan.BarcodeScanner;
import app.scan.ScannerDialogFragment;

import com.google.mlkit.vision.common.InputImage;

/**
 * Scanner steps picked by kind. 14: the camera provider is ready; the scanner keeps it, starts
 * the camera and scans each analysed frame. 15: the scanner dialog is shown; the screen stays on
 * while it scans.
 */
public final class ScannerStep implements Runnable, ImageAnalysis.Analyzer {
    public final int kind;
    public final Object target;

    public ScannerStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14: {
                BarcodeScanner scanner = (BarcodeScanner) target;
                try {
                    // get blocks until the provider future completes; a failure or interruption
                    // goes to the listener, and the camera is not started.
                    scanner.cameraProvider = (ProcessCameraProvider) scanner.cameraFuture.get();
                } catch (Exception e) {
                    scanner.listener.onFailure(e);
                    return;
                }
                // running is set before startCamera and the analyzer registration, so the check in
                // analyze does not drop the first frames.
                scanner.running = true;
                scanner.startCamera();
                scanner.imageAnalysis.setAnalyzer(scanner.executor, new ScannerStep(6, scanner));
                return;
            }
            default:
                ((ScannerDialogFragment) target).previewView.setKeepScreenOn(true);
        }
    }

    /** Kind 6: one frame is scanned; the result handler or the failure path closes it. */
    @Override
    public void analyze(ImageProxy imageProxy) {
        BarcodeScanner scanner = (BarcodeScanner) target;
        Image image = imageProxy.getImage();
        // Every early exit closes the proxy, because an ImageProxy left open keeps CameraX from
        // delivering further frames.
        if (image == null || !scanner.running) {
            imageProxy.close();
            return;
        }
        InputImage input = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        // On success BarcodeResultHandler is left to close the proxy; process runs asynchronously,
        // so analyze returns before either listener runs.
        BarcodeResultHandler resultHandler = new BarcodeResultHandler(scanner, imageProxy);
        scanner.barcodeScanner.process(input)
                .addOnSuccessListener(resultHandler::invoke)
                .addOnFailureListener(e -> {
                    scanner.listener.onFailure(new Exception("Barcode scan failed", e));
                    imageProxy.close();
                });
    }
}
