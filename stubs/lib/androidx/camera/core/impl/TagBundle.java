package androidx.camera.core.impl;

/** Stand-in for CameraX's TagBundle (CameraX is not served); b is the empty bundle. */
public class TagBundle {
    public static final TagBundle b = new TagBundle();
}
