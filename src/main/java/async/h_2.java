package async;

/** Future that is already done with a value (library internal, obfuscated name). */
public final class h_2 extends ImmediateFuture {
    public static final h_2 C = new h_2(0, null);

    public h_2(int kind, Object value) {
        super(kind, value);
    }
}
