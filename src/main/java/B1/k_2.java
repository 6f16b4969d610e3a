package B1;

/** Runnable of a given kind (library internal, obfuscated name). */
public final class k_2 implements Runnable {
    public final int kind;
    public final Object target;

    public k_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Nothing to do for the futures of this app. */
    @Override
    public void run() {
    }
}
