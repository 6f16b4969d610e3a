/*
 * One java.util.logging logger, named after this class and shared statically.
 */
package logging;

import java.util.logging.Logger;

/** Logger of the task runner (library internal). */
public final class Logs {
    public static final Logger logger = Logger.getLogger(Logs.class.getName());
}
