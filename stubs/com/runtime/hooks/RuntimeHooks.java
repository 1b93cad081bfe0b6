package com.runtime.hooks;

import android.util.Log;

/**
 * Stand-in for unknown outside runtime hooks: each logs a line.
 */
public class RuntimeHooks {
    public static void onThreadError() {
        Log.w("RuntimeHooks", "thread error");
    }

    public static void onInterceptRequest() {
        Log.d("RuntimeHooks", "intercept request");
    }
}
