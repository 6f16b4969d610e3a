/*
 * Writes each message through one java.util.logging FileHandler. write swaps in a LogFormatter for
 * the given code, publishes one INFO record and flushes at once. log, writeLog and writeEntry make
 * the same call, and close releases the file.
 */
package app.scan;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The log a session's publish, transfer or manual move writes into its folder. Each line is
 * "code;dateTtime; INFO; message" (LogFormatter). Lines are appended, so a later run adds to the
 * same file. While open, java.util.logging keeps a ".lck" file next to it.
 */
public final class LogFileManager {
    public FileHandler handler;

    public LogFileManager(String path) {
        try {
            // true selects append mode. If the file cannot be opened, handler stays null and every
            // later write returns without doing anything.
            handler = new FileHandler(path, true);
        } catch (IOException | RuntimeException e) {
            handler = null;
        }
    }

    public void write(String code, String message) {
        if (handler == null) {
            return;
        }
        synchronized (this) {
            // Setting the formatter and publishing share one lock, so two threads cannot pair one
            // code's formatter with another thread's message.
            handler.setFormatter(new LogFormatter(code));
            handler.publish(new LogRecord(Level.INFO, message));
            handler.flush();
        }
    }

    public void log(String code, String message) {
        write(code, message);
    }

    public void writeLog(String code, String message) {
        write(code, message);
    }

    public void writeEntry(String code, String message) {
        write(code, message);
    }

    public void close() {
        if (handler != null) {
            handler.close();
        }
    }
}
