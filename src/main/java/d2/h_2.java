package d2;

/** Task executors (library internal, obfuscated name). */
public final class h_2 {
    public static final x.a_2 b = Runnable::run;
}
