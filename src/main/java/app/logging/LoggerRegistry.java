/*
 * Keeps a static list of Logger callbacks, each offering leveled log methods and a destroy hook.
 * The list starts empty, callers add or remove entries on it directly, and the private constructor
 * blocks instances.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class LoggerRegistry {
    public static final List<Logger> loggers = new ArrayList<>();

    private LoggerRegistry() {
    }

    /** A registered logger; CompatFactory's static methods hand each call on to every one. */
    public interface Logger {
        void logDebug(Object... args);

        void dispatchDestroy();

        void logInfo(Object... args);

        void logWarning(Object... args);

        void logVerbose(Object... args);

        void logError(Object... args);
    }
}
