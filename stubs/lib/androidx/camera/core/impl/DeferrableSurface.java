// Stand-in for androidx.camera.core.impl.DeferrableSurface (CameraX, not served): a surface whose
// users are counted.
package androidx.camera.core.impl;

public class DeferrableSurface {
    public E2.a_2 terminationFuture;
    public int useCount;
    public final Object lock = new Object();
    public completion.FutureCompleter terminationCompleter;

    public static final class SurfaceClosedException extends Exception {
        public final DeferrableSurface surface;

        public SurfaceClosedException(String message, DeferrableSurface surface) {
            super(message);
            this.surface = surface;
        }
    }

    public void decrementUseCount() {
        // At zero this is ignored, where CameraX throws IllegalStateException.
        if (useCount > 0) {
            useCount--;
        }
    }
}
