package androidx.camera.core.impl;

import android.util.Size;

/** Stand-in for a CameraX internal callback (CameraX is not served) under its shrunk name; CompatFactory implements it. */
public interface k_2 {
    void a(Size size, a0 a);

    void e(int orientation);
}
