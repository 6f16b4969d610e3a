/*
 * Immutable holder of one name set at construction.
 */
package logging;

/** Named task queue the task logger prints (library internal). */
public final class LogSource {
    public final String name;

    public LogSource(String name) {
        this.name = name;
    }
}
