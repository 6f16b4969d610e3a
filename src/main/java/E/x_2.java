package E;

/** Future resolver of a given kind (library internal, obfuscated name). */
public final class x_2 {
    public final int kind;
    public final Object target;

    public x_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
