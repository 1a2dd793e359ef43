/*
 * Sends info, warning and error messages to Android's log under one tag, which tests use to find
 * entries.
 */
package com.melrizo.player.util;

import android.util.Log;

public final class Logger {
    public static final String TAG = "Player";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
