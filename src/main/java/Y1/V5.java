/*
 * Immutable wrapper around one a0 options builder, set by the constructor.
 */
package Y1;

/** Telemetry options (library internal, obfuscated name). */
public final class V5 {
    public final a0 options;

    public V5(a0 options) {
        this.options = options;
    }
}
