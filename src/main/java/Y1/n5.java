/*
 * Mutable holder of an I5 model type in C and V5 options in D.
 */
package Y1;

/** Telemetry record (library internal, obfuscated name). */
public final class n5 {
    public I5 C;
    public V5 D;
}
