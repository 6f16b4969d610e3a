/*
 * Immutable holder of one message string set at construction.
 */
package logging;

/** Task whose message the task logger prints (library internal). */
public final class LogRecord2 {
    public final String message;

    public LogRecord2(String message) {
        this.message = message;
    }
}
