// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package detection;

import com.google.mlkit.vision.barcode.internal.zzh;

import inputimage.ScanImage;

import java.util.concurrent.Callable;

public final class DetectCall implements Callable<Object> {
    public final zzh detector;
    public final ScanImage image;

    public DetectCall(zzh detector, ScanImage image) {
        this.detector = detector;
        this.image = image;
    }

    @Override
    public Object call() {
        return null;
    }
}
