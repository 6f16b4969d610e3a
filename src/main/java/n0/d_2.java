package n0;

/** View drag helper (library internal, obfuscated name). */
public abstract class d_2 {
    /** Continues settling; true while the view is still moving. */
    public abstract boolean f();
}
