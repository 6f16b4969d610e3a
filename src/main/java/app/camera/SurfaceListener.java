/*
 * Single-method callback interface, usable as a lambda, invoked through onReleased.
 */
package app.camera;

/** Told when a preview surface was released (CameraX TextureViewImplementation listener). */
public interface SurfaceListener {
    void onReleased();
}
