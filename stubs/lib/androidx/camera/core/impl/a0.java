package androidx.camera.core.impl;

/** Stand-in for a CameraX internal (CameraX is not served) under its shrunk name; only named by CompatFactory. */
public class a0 {
}
