/*
 * Abstract surface request: the caller supplies a Surface, an executor, and a consumer for the
 * outcome.
 */
package surfaces;

/** A request for a surface (CameraX SurfaceRequest). */
public abstract class ManageContext {
    public abstract void provideSurface(android.view.Surface surface, java.util.concurrent.Executor executor, app.camera.ResultConsumer consumer);
}
