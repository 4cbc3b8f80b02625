/*
 * Wraps android.util.Log under a single tag. Each method formats the message with String.format
 * and the given values, and logs only while DEBUGGING is true.
 */
package com.jalsavel.skyatdawnlw.lite;

/**
 * Utility class that let us turn on debug log easily.
 * 
 */
public class Log {

    private static final String TAG = "skyatdawn";

    /**
     * This is a compile-time constant set to true, so every logging branch below runs.
     */
    private static final boolean DEBUGGING = true;

    public static final void w(String msg, Object... values) {
        if (DEBUGGING) {
            android.util.Log.w(TAG, String.format(msg, values));
        }
    }

    public static final void d(String msg, Object... values) {
        if (DEBUGGING) {
            android.util.Log.d(TAG, String.format(msg, values));
        }
    }

    public static final void e(String msg, Object... values) {
        if (DEBUGGING) {
            android.util.Log.e(TAG, String.format(msg, values));
        }
    }

    /**
     * The throwable is passed to the platform logger, which prints its stack trace after the
     * formatted message.
     */
    public static final void e(String msg, Throwable tr, Object... values) {
        if (DEBUGGING) {
            android.util.Log.e(TAG, String.format(msg, values), tr);
        }
    }

    public static final void i(String msg, Object... values) {
        if (DEBUGGING) {
            android.util.Log.i(TAG, String.format(msg, values));
        }
    }

    public static final void v(String msg, Object... values) {
        if (DEBUGGING) {
            android.util.Log.v(TAG, String.format(msg, values));
        }
    }

}
