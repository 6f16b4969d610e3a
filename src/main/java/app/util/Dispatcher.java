package app.util;

/** Outlined two-part string concatenation (compiler-generated helper). */
public final class Dispatcher {
    private Dispatcher() {
    }

    public static String join(String a, String b) {
        return a + b;
    }
}
