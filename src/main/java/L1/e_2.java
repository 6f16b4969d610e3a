package L1;

/** Account accessor (library internal, obfuscated name). */
public interface e_2 {
}
