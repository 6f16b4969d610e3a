package Y1;

/** State check (library internal, obfuscated name). */
public final class v5 {
    public static void f(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
