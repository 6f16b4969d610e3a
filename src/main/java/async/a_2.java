package async;

/** Asynchronous function (library internal, obfuscated name). */
public interface a_2 {
    E2.a_2 apply(Object input) throws Exception;
}
