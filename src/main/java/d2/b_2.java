package d2;

/** Task listener (library internal, obfuscated name). */
public interface b_2 {
}
