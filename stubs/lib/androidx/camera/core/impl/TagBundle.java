package androidx.camera.core.impl;

/** Stand-in for CameraX's TagBundle (CameraX is not served). */
public class TagBundle {
    private static final TagBundle EMPTY_TAGBUNDLE = new TagBundle();

    public static TagBundle emptyBundle() {
        return EMPTY_TAGBUNDLE;
    }
}
