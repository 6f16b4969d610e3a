// Stand-in for androidx.camera.core.impl.DeferrableSurface (CameraX, not served): a surface whose
// users are counted; a() decrements the use count, e is the future of its termination.
package androidx.camera.core.impl;

public class DeferrableSurface {
    public E2.a_2 e;
    public int useCount;
    public final Object a = new Object();
    public completion.FutureCompleter d;

    public static final class SurfaceClosedException extends Exception {
        public final DeferrableSurface surface;

        public SurfaceClosedException(String message, DeferrableSurface surface) {
            super(message);
            this.surface = surface;
        }
    }

    public void a() {
        if (useCount > 0) {
            useCount--;
        }
    }
}
