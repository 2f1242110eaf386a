/*
 * Thin wrappers that write messages to Android Log at debug, info, warn and error levels under the
 * tag "zq-sdk"; none of these methods reads DEBUG.
 */
package com.torlevia.gameplatformsdk.utils;

import android.util.Log;

public class LogUtil {
    public static final boolean DEBUG = true;
    public static final String TAG = "zq-sdk";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void err(String message) {
        Log.e(TAG, message);
    }
}
