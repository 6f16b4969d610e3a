package Y1;

/** Direct executor (library internal, obfuscated name). */
public final class L6 {
    /** Executor that runs each task at once on the calling thread. */
    public static x.a_2 a() {
        return Runnable::run;
    }
}
