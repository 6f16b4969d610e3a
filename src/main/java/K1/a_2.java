package K1;

/** API key (library internal, obfuscated name). */
public final class a_2 {
}
