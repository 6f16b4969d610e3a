// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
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
