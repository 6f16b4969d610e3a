package androidx.camera.core.impl;

/** Stand-in for CameraX's SessionConfig (CameraX is not served); only its Builder is named, by CompatFactory. */
public class SessionConfig {
    public static class Builder {
    }
}
