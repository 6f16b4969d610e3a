/*
 * Holds a preview surface's state in public fields: its listener, a pending release, the current
 * surface request and an atomically swapped next-frame completer.
 */
package app.camera;

import pending.PendingFuture;
import surfaces.ManageContext;

/** Preview on a TextureView (CameraX TextureViewImplementation): its surface state. */
public class TextureViewImplementation {
    public SurfaceListener surfaceListener;
    public PendingFuture releaseFuture;
    public ManageContext surfaceRequest;
    public final java.util.concurrent.atomic.AtomicReference nextFrameCompleter = new java.util.concurrent.atomic.AtomicReference();
}
