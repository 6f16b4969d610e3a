/*
 * Formats log output. logRecord writes a line to Logs.logger at FINE level, and formatDuration
 * turns nanoseconds into a rounded, right-aligned six-character string.
 */
package app.device;

import java.util.Arrays;

import logging.LogRecord2;
import logging.LogSource;
import logging.Logs;

public abstract class LogFormatter {
    public static final void logRecord(LogRecord2 logRecord, LogSource logSource, String text) {
        // The text is left-justified and padded to 22 characters so messages line up after the
        // colon.
        Logs.logger.fine(logSource.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{text}, 1)) + ": " + logRecord.message);
    }

    /**
     * Rounds to the nearest unit, and the 999500 limits send values that would round to 1000 into
     * the next unit. For example, 999,499 ns gives "999 µs" and 999,500 gives "  1 ms". Negative
     * halves round away from zero, so -1,500 gives " -2 µs".
     */
    public static final String formatDuration(long nanos) {
        String text;
        if (nanos <= -999500000) {
            text = ((nanos - 500000000) / 1000000000) + " s ";
        } else if (nanos <= -999500) {
            text = ((nanos - 500000) / 1000000) + " ms";
        } else if (nanos <= 0) {
            text = ((nanos - 500) / 1000) + " µs";
        } else if (nanos < 999500) {
            text = ((nanos + 500) / 1000) + " µs";
        } else if (nanos < 999500000) {
            text = ((nanos + 500000) / 1000000) + " ms";
        } else {
            // The seconds suffix carries a trailing space so every unit takes three characters.
            text = ((nanos + 500000000) / 1000000000) + " s ";
        }
        return String.format("%6s", Arrays.copyOf(new Object[]{text}, 1));
    }
}
