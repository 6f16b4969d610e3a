package Y1;

/** Future from a resolver (library internal, obfuscated name). */
public final class e0_2 {
    /** A new settable future; its resolver is kept with it but not called here. */
    public static E2.a_2 a(Object resolver) {
        return new K.i_2().c;
    }
}
