// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (not served), with the
// device behind it: binding an ImageAnalysis starts the camera, which delivers YUV_420_888 frames
// to it until unbound or the lifecycle is destroyed. The host has no camera frames, so the frames
// are made from the input files named by the system property "camerax.frames" (a folder of
// binary PGM (P5) greyscale images, or one such file), which become the Y plane; U and V are grey.
package androidx.camera.lifecycle;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    public static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final long FRAME_INTERVAL_MS = 100;
    public final Object lock = new Object();
    public androidx.camera.core.CameraX cameraX;

    private final List<ImageAnalysis> bound = new ArrayList<>();
    private Thread camera;

    public static FutureChain<ProcessCameraProvider> getInstance(Context context) {
        FutureChain<ProcessCameraProvider> future = new FutureChain<>();
        future.set(INSTANCE);
        return future;
    }

    /**
     * Returns the selector where CameraX returns a Camera, and starts frames at once, where
     * CameraX runs the camera only while the lifecycle is at least STARTED.
     */
    public Object bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalStateException("The lifecycle is destroyed");
        }
        synchronized (bound) {
            for (UseCase u : useCases) {
                if (u instanceof ImageAnalysis) {
                    bound.add((ImageAnalysis) u);
                }
            }
            if (camera == null && !bound.isEmpty()) {
                camera = new Thread(this::run, "camera-frames");
                camera.setDaemon(true);
                camera.start();
            }
        }
        owner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbindAll();
            }
        });
        return selector;
    }

    public void unbindAll() {
        synchronized (bound) {
            bound.clear();
            if (camera != null) {
                camera.interrupt();
                camera = null;
            }
        }
    }

    private void run() {
        List<byte[][]> frames = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        String source = System.getProperty("camerax.frames");
        File[] files = source == null ? new File[0]
                : new File(source).isDirectory() ? new File(source).listFiles() : new File[]{new File(source)};
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                try {
                    int[] size = new int[2];
                    frames.add(new byte[][]{readPgm(f, size)});
                    sizes.add(size);
                } catch (IOException | RuntimeException e) {
                    // Not a PGM frame: skipped.
                }
            }
        }
        long timestamp = 0;
        for (int i = 0; !Thread.currentThread().isInterrupted(); i++) {
            if (!frames.isEmpty()) {
                int k = i % frames.size();
                List<ImageAnalysis> targets;
                synchronized (bound) {
                    targets = new ArrayList<>(bound);
                }
                for (ImageAnalysis analysis : targets) {
                    analysis.deliver(new Frame(analysis, frames.get(k)[0], sizes.get(k)[0], sizes.get(k)[1], timestamp));
                }
            }
            // Timestamps start at zero and step 100 ms in nanoseconds, where CameraX reports the
            // sensor timestamp.
            timestamp += FRAME_INTERVAL_MS * 1_000_000L;
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Reads a binary PGM (P5, maxval up to 255) into size {width, height} and its luminance bytes. */
    static byte[] readPgm(File f, int[] size) throws IOException {
        byte[] data = Files.readAllBytes(f.toPath());
        int[] pos = {0};
        if (!"P5".equals(token(data, pos))) {
            throw new IOException("not a binary PGM");
        }
        size[0] = Integer.parseInt(token(data, pos));
        size[1] = Integer.parseInt(token(data, pos));
        token(data, pos);
        int start = pos[0] + 1;
        return Arrays.copyOfRange(data, start, start + size[0] * size[1]);
    }

    private static String token(byte[] data, int[] pos) {
        while (Character.isWhitespace(data[pos[0]])) {
            pos[0]++;
        }
        int s = pos[0];
        while (!Character.isWhitespace(data[pos[0]])) {
            pos[0]++;
        }
        return new String(data, s, pos[0] - s);
    }

    /** One YUV_420_888 frame handed to ImageAnalysis. */
    static final class Frame implements ImageProxy {
        private final ImageAnalysis owner;
        private final Image image;

        Frame(ImageAnalysis owner, byte[] y, int width, int height, long timestamp) {
            this.owner = owner;
            this.image = new hostdevice.FileCameraFrame(y, width, height, timestamp);
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override
                public int getRotationDegrees() {
                    // Always 0 here; CameraX reports the rotation that makes the frame upright for
                    // the target rotation.
                    return 0;
                }

                @Override
                public long getTimestamp() {
                    return image.getTimestamp();
                }
            };
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public void close() {
            owner.released(this);
        }
    }
}
