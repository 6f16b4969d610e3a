// Stand-in for CameraX's androidx.camera.core.Preview (not served). The host has no display
// surface for it, so the frames go to ImageAnalysis only.
package androidx.camera.core;

public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        // Only stored; CameraX sends the provider a surface request when the preview is bound.
        this.surfaceProvider = provider;
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(Object request);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
