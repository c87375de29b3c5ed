package com.tordaza.utilities;

import java.util.logging.Level;

/**
 * Internal log calls, handed on to the SDK's logger e.
 */
public final class InternalLogger {

    private InternalLogger() {
    }

    public static void log(Level level, String message) {
        e.a(level, message);
    }
}
