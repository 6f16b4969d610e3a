// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
// The capture session (SynchronizedCaptureSession); only its toString is used.
package capture;

public class ArcGisApi {
}
