/*
 * Static helpers that send messages to android.util.Log under one fixed tag, with one method per
 * log level.
 */
package com.selmevia.fm820.common;

import android.util.Log;

/**
 * Log 日志设置
 */
public class Trace {
    private static final String LOG_KEY = "fm820";
    /**
     * None of these methods reads this flag, so every call logs whatever its value.
     */
    public static final boolean DEBUG_MODE = true;

    public static void v(String msg) {
        Log.v(LOG_KEY, msg);
    }

    public static void d(String msg) {
        Log.d(LOG_KEY, msg);
    }

    public static void i(String msg) {
        Log.i(LOG_KEY, msg);
    }

    public static void w(String msg) {
        Log.w(LOG_KEY, msg);
    }

    public static void e(String msg) {
        Log.e(LOG_KEY, msg);
    }
}
