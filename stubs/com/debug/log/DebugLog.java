package com.debug.log;

import android.util.Log;

/**
 * Stand-in for an unknown outside debug logger: logs a line.
 */
public class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", message);
    }

    public static void log(String message, Object value) {
        Log.d("DebugLog", message + value);
    }
}
