/*
 * Holds a final int kind from the constructor and a mutable untyped field d.
 */
package Y1;

/** Telemetry options builder (library internal, obfuscated name). */
public final class a0 {
    public final int kind;
    public Object d;

    public a0(int kind) {
        this.kind = kind;
    }
}
