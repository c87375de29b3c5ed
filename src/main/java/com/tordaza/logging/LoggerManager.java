/*
 * A single shared instance passes the SDK's error and info messages straight to Android's Log
 * under the caller's tag.
 */
package com.tordaza.logging;

import android.util.Log;

/**
 * The SDK's Android log output.
 */
public final class LoggerManager {

    private static final LoggerManager INSTANCE = new LoggerManager();

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }
}
