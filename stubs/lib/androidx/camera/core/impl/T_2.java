package androidx.camera.core.impl;

import android.util.Size;

import java.util.Comparator;

/** Stand-in for CameraX's CompareSizesByArea under its shrunk name (CameraX is not served): smaller area first. */
public final class T_2 implements Comparator<Size> {
    public final int kind;

    public T_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size a, Size b) {
        return Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
    }
}
