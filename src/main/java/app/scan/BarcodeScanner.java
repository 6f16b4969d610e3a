package app.scan;

import app.device.ModuleNames;
import app.publish.SessionPublisher;

import android.content.Context;

import androidx.camera.core.impl.C_2;
import androidx.camera.core.impl.G_2;
import androidx.camera.core.impl.L_2;
import androidx.camera.core.impl.Q_2;
import androidx.camera.core.impl.U_2;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.P_2;
import androidx.lifecycle.s_2;

import com.google.mlkit.vision.barcode.internal.zzh;

import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import capture.CameraController;
import capture.Preview;
import capture.UseCaseGroup;

import components.ComponentRegistry;

import config.ConfigBuilder;

import futures.FutureChain;

import jvm.Checks;

import scanner.BarcodeDetector;
import scanner.BundleCheck;
import scanner.ScannerComponent;

/**
 * Sets up the CameraX preview and image analysis use cases for the embedded
 * {@link PreviewView} and holds the ML Kit barcode scanner client with its
 * single-thread executor.
 */
public final class BarcodeScanner {

    public final PreviewView previewView;

    public final s_2 lifecycleOwner;

    public final SessionPublisher listener;

    public boolean running;

    public boolean paused;

    public CameraController cameraController;

    public FutureChain cameraFuture;

    public final zzh barcodeScanner;

    public final ExecutorService executor;

    public androidx.camera.lifecycle.c cameraProvider;

    public BarcodeScanner(Context context, PreviewView previewView, P_2 lifecycleOwner, SessionPublisher sessionPublisher) {
        Checks.checkParameter("previewView", previewView);
        this.previewView = previewView;
        this.lifecycleOwner = lifecycleOwner;
        this.listener = sessionPublisher;
        // Fails fast with NullPointerException if the component is not registered.
        ScannerComponent component = (ScannerComponent) ComponentRegistry.getInstance().get(ScannerComponent.class);
        component.getClass();
        // The module name depends on bundling. If the model is not bundled, the Play Services
        // module name is used.
        zzh scannerClient = new zzh((BarcodeDetector) component.detectors.get(zzh.G), (Executor) component.executors.provider.get(), ModuleNames.resolve(!BundleCheck.isBundled() ? "play-services-mlkit-barcode-scanning" : "barcode-scanning"));
        this.barcodeScanner = scannerClient;
        // A single thread runs submitted work one task at a time. ScannerDialogFragment.u shuts it
        // down.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public final void startCamera() {
        Preview preview = new ConfigBuilder(5).build();
        preview.setSurfaceProvider(this.previewView.getSurfaceProvider());
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        L_2 cameraFilter = new L_2();
        cameraFilter.a = 1;
        linkedHashSet.add(cameraFilter);
        UseCaseGroup useCaseGroup = new UseCaseGroup();
        useCaseGroup.useCases = linkedHashSet;
        ConfigBuilder builder = new ConfigBuilder(3);
        androidx.camera.core.impl.b_2 option = C_2.B;
        Q_2 config = builder.config;
        config.m(option, 0);

        // Target resolution and target aspect ratio are mutually exclusive. A lookup of a missing
        // option throws IllegalArgumentException, which is read here as unset. Only when both are
        // set does this fail.
        androidx.camera.core.impl.b_2 firstTarget = G_2.h;
        Object firstValue;
        try {
            firstValue = config.a(firstTarget);
        } catch (IllegalArgumentException e) {
            firstValue = null;
        }

        if (firstValue != null) {
            androidx.camera.core.impl.b_2 secondTarget = G_2.k;
            Object secondValue;
            try {
                secondValue = config.a(secondTarget);
            } catch (IllegalArgumentException e) {
                secondValue = null;
            }
            if (secondValue != null) {
                // This is thrown before the try below, so it escapes startCamera rather than
                // reaching the listener.
                throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
            }
        }

        // The controller is assigned before binding, so u() can still release it if binding fails.
        this.cameraController = new CameraController(new C_2(U_2.i(config)));
        try {
            androidx.camera.lifecycle.c provider = this.cameraProvider;
            // The field is read again after b() and null-checked each time. While it is null,
            // nothing is bound and no error is reported.
            if (provider != null) {
                provider.b();
            }
            androidx.camera.lifecycle.c currentProvider = this.cameraProvider;
            if (currentProvider != null) {
                currentProvider.a(this.lifecycleOwner, useCaseGroup, preview, this.cameraController);
            }
        } catch (Exception e) {
            // Binding failures go to the listener instead of propagating. cameraController stays
            // assigned.
            this.listener.onFailure(e);
        }
    }
}
