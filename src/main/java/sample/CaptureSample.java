/*
 * Immutable holder of one int kind set at construction.
 */
package sample;

/** R8-merged marker object kept per capture result in CameraController.samples. */
public final class CaptureSample {
    public final int kind;

    public CaptureSample(int kind) {
        this.kind = kind;
    }
}
