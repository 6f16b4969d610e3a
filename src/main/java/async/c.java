package async;

/** Future callback: failure (u) or value (i) (library internal, obfuscated name). */
public interface c {
    void u(Throwable error);

    void i(Object value);
}
