/*
 * Checked exception carrying a message and a cause, both passed straight to Exception.
 */
package R2;

/** ML Kit failure (library internal, obfuscated name). */
public class a_2 extends Exception {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
