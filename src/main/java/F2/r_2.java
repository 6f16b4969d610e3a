package F2;

/** Deferred-provider handler (library internal, obfuscated name). */
public final class r_2 {
}
