/*
 * Immutable pair of a kind selector and an untyped target, both fixed at construction; it has no
 * behaviour of its own.
 */
package app.camera;

/** Consumer of a surface request's result (CameraX); kind selects the role, target is what it completes. */
public final class ResultConsumer {
    public final int kind;
    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
