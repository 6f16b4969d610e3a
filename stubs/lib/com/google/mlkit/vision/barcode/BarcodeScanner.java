// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (not served). Decoding is
// handed on to zxing core: the Y (luminance) plane of the image is searched for QR and other codes.
package com.google.mlkit.vision.barcode;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeScanner implements AutoCloseable {
    private final AtomicBoolean closed = new AtomicBoolean();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    protected BarcodeScanner() {
    }

    /**
     * Scans the frame as stored and never reads image.rotationDegrees, which ML Kit takes into
     * account.
     */
    public Task<List<Barcode>> process(InputImage image) {
        Task<List<Barcode>> task = new Task<>();
        if (closed.get()) {
            task.setException(new IllegalStateException("This detector is already closed!"));
            return task;
        }
        if (image.getWidth() < 32 || image.getHeight() < 32) {
            task.setException(new IllegalArgumentException("InputImage width and height should be at least 32!"));
            return task;
        }
        // The planes are copied now: the caller may close the frame before the scan runs.
        Image.Plane y = image.mediaImage.getPlanes()[0];
        ByteBuffer buffer = y.getBuffer().duplicate();
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int rowStride = y.getRowStride();
        int width = image.getWidth();
        int height = image.getHeight();
        worker.execute(() -> {
            try {
                task.setResult(decode(data, rowStride, width, height));
            } catch (RuntimeException e) {
                task.setException(e);
            }
        });
        return task;
    }

    /**
     * Returns at most one code, carrying only its text, whereas ML Kit reports every code it
     * finds, with format and position.
     */
    static List<Barcode> decode(byte[] data, int rowStride, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            List<Barcode> found = new ArrayList<>();
            found.add(new Barcode(result.getText()));
            return found;
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void close() {
        if (closed.compareAndSet(false, true)) {
            worker.shutdown();
        }
    }
}
