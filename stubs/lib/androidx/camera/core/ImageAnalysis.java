// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (not served): hands camera frames to
// an Analyzer on the analyzer's executor. With STRATEGY_KEEP_ONLY_LATEST a frame that arrives
// while the previous one is still open is dropped.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public final int backpressureStrategy;
    private Executor executor;
    private Analyzer analyzer;
    private ImageProxy open;

    ImageAnalysis(int backpressureStrategy) {
        this.backpressureStrategy = backpressureStrategy;
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    /** Called by the camera for each frame; returns false when the frame was not taken. */
    public boolean deliver(ImageProxy frame) {
        Executor e;
        Analyzer a;
        synchronized (this) {
            e = executor;
            a = analyzer;
            // CameraX keeps the newest waiting frame and delivers it once the open one closes, but
            // here such a frame is dropped; with STRATEGY_BLOCK_PRODUCER nothing is held back,
            // however many frames are open.
            if (a == null || (backpressureStrategy == STRATEGY_KEEP_ONLY_LATEST && open != null)) {
                return false;
            }
            open = frame;
        }
        e.execute(() -> a.analyze(frame));
        return true;
    }

    /** Called when a delivered frame is closed. */
    public synchronized void released(ImageProxy frame) {
        if (open == frame) {
            open = null;
        }
    }

    public static final class Builder {
        private int strategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setBackpressureStrategy(int strategy) {
            this.strategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(strategy);
        }
    }
}
