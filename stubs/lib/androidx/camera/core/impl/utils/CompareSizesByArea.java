package androidx.camera.core.impl.utils;

import android.util.Size;

import java.util.Comparator;

/** Stand-in for CameraX's CompareSizesByArea (CameraX is not served): smaller area first. */
public final class CompareSizesByArea implements Comparator<Size> {
    @Override
    public int compare(Size a, Size b) {
        return Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
    }
}
