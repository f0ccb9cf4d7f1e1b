/*
 * Thin wrappers over android.util.Log; exception logs the throwable's string together with its
 * stack trace.
 */
package com.calralix.game.utils;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void exception(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
