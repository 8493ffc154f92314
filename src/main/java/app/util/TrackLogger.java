/*
 * Thin static wrappers over android.util.Log, one for each level. Every message goes through
 * String.valueOf, so a null message is logged as the text "null", and the error overloads without
 * a tag use TRACK.
 */
package app.util;

import android.util.Log;

/**
 * Log output of the SDK and its helpers, over android.util.Log.
 */
public final class TrackLogger {
    /**
     * Tag for the error overloads that take none; TrackingExample reads its warnings under the
     * same tag.
     */
    private static final String DEFAULT_TAG = "TRACK";

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * log writes at verbose level.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * print logs at info level, the same as info.
     */
    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), tr);
    }
}
