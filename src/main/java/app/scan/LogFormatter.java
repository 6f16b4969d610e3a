package app.scan;

import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A simple log formatter that returns a single line with a tag, timestamp, log level and message.
 */
public final class LogFormatter extends Formatter {

    public final String tag;

    public LogFormatter(String tag) {
        this.tag = tag;
    }

    @Override
    public final String format(LogRecord record) {
        // One line per record: tag;dateTtime; level; message, ended by %n. The millis are
        // formatted in the default time zone.
        return String.format(Locale.getDefault(), "%1$s;%2$tY-%2$tm-%2$tdT%2$tH:%2$tM:%2$tS; %3$s; %4$s%n", this.tag, Long.valueOf(record.getMillis()), record.getLevel().getName(), record.getMessage());
    }
}
