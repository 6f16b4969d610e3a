// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package jobs;

import com.google.mlkit.vision.barcode.internal.zzh;

public final class ScanContinuation {
    public final zzh detector;
    public final int width;
    public final int height;

    public ScanContinuation(zzh detector, int width, int height) {
        this.detector = detector;
        this.width = width;
        this.height = height;
    }
}
