package e0;

/** Consumer (library internal, obfuscated name). */
public interface a_2 {
    void a(Object value);
}
