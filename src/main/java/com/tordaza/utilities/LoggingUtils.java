/*
 * A single shared instance formats log lines as "source: message" and renders an exception's full
 * stack trace into a string.
 */
package com.tordaza.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Builds the SDK's log messages.
 */
public final class LoggingUtils {

    public static final String UE_LOG_TAG = "TordaZaLogs";

    private static final LoggingUtils INSTANCE = new LoggingUtils();

    public static LoggingUtils getInstance() {
        return INSTANCE;
    }

    public String createMessage(String source, String message) {
        // For example, ("RecordingCallback", "session ended") gives "RecordingCallback: session
        // ended".
        return source + ": " + message;
    }

    public String getStackTrace(Exception exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
