/*
 * Bridges java.util.logging to the Android log. publish maps the record's level to an Android
 * priority, shortens the logger name to a tag, and writes the message from a shared formatter,
 * followed by the stack trace of any throwable. A RuntimeException raised while logging is
 * reported under a fixed tag and does not reach the caller.
 */
package pl.bralelix.android.mobilekpd2;

import android.util.Log;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * java.util.logging handler that writes each record to the Android log, tagged with the last part
 * of the logger name (at most 23 characters, the Android tag limit).
 */
public class FixedAndroidHandler extends Handler {
    private static final int MAX_TAG_LENGTH = 23;
    private static final Formatter FORMATTER = new SimpleFormatter() {
        @Override
        public String format(LogRecord r) {
            Throwable thrown = r.getThrown();
            String message = formatMessage(r);
            // The stack trace follows the message on new lines.
            return thrown == null ? message : message + "\n" + Log.getStackTraceString(thrown);
        }
    };

    public FixedAndroidHandler() {
        setFormatter(FORMATTER);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        try {
            Log.println(getAndroidLevel(record.getLevel()), loggerNameToTag(record.getLoggerName()), getFormatter().format(record));
        } catch (RuntimeException e) {
            Log.e("FixedAndroidHandler", "Error logging message.", e);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    /**
     * Levels are checked from the highest down. For example, WARNING (900) gives WARN, while FINE
     * (500) and CONFIG (700) are both below INFO (800) and give DEBUG.
     */
    static int getAndroidLevel(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return Log.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return Log.WARN;
        } else if (value >= Level.INFO.intValue()) {
            return Log.INFO;
        } else {
            return Log.DEBUG;
        }
    }

    static String loggerNameToTag(String loggerName) {
        if (loggerName == null) {
            return "null";
        }
        String tag = loggerName.substring(loggerName.lastIndexOf('.') + 1);
        // Keeps the end of a long name: a 30-character simple name loses its first 7 characters.
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(tag.length() - MAX_TAG_LENGTH) : tag;
    }
}
