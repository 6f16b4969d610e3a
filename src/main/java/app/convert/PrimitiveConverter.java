/*
 * Converter that carries only an int kind, fixed at construction; it adds no behaviour of its own.
 */
package app.convert;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class PrimitiveConverter implements Converter {
    public final int kind;

    public PrimitiveConverter(int kind) {
        this.kind = kind;
    }
}
