/*
 * A static instance slot plus a fixed kind; the class holds no other state.
 */
package app.sync;

/** R8-merged singleton that the capture path only creates. */
public final class TimestampRegistry {
    public static TimestampRegistry instance;
    public final int kind;

    public TimestampRegistry(int kind) {
        this.kind = kind;
    }
}
