/*
 * Immutable pairing of a record with an int kind, both set at construction.
 */
package q4;

/** Telemetry record supplier (library internal, obfuscated name). */
public final class j_2 {
    public final Y1.n5 record;
    public final int kind;

    public j_2(Y1.n5 record, int kind) {
        this.record = record;
        this.kind = kind;
    }
}
