package F2;

/** Unset-provider marker (library internal, obfuscated name). */
public final class g_2 {
    /** Marks a provider that is not set yet. */
    public static final L2.a_2 c = () -> null;
}
