/*
 * Immutable pair of an integer field tag and the EncodingMode applied to that field.
 */
package app.device;

/** Field tag with its encoding, as registered by the encoder bindings (library internal). */
public final class Binding {
    public final int tag;
    public final EncodingMode mode;

    public Binding(int tag, EncodingMode mode) {
        this.tag = tag;
        this.mode = mode;
    }
}
