/*
 * Wraps Android's Log info, debug and error calls, printing only when both SHOULD_PRINT_LOG and
 * IS_DEBUG are true. Each level has an overload taking an explicit tag and one that falls back to
 * DEFAULT_TAG.
 */
package com.galvolio.readquran.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Not final, so reassigning it changes the tag of every later call to the single-argument
     * overloads.
     */
    public static String DEFAULT_TAG = "QiblaCompass";
    public static final boolean IS_DEBUG = true;

    /**
     * <h2>Logging is only print when these both are <CODE>true</CODE></h2>
     * <h3>Turn these log tags to <CODE>false</CODE> before your release.</h3>
     */
    public static final boolean SHOULD_PRINT_LOG = true;

    public static void i(String tag, String message) {
        if (SHOULD_PRINT_LOG && IS_DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (SHOULD_PRINT_LOG && IS_DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (SHOULD_PRINT_LOG && IS_DEBUG) {
            Log.e(tag, message);
        }
    }

    /**
     * Reads DEFAULT_TAG at call time rather than capturing it.
     */
    public static void i(String message) {
        if (SHOULD_PRINT_LOG && IS_DEBUG) {
            Log.i(DEFAULT_TAG, message);
        }
    }

    public static void d(String message) {
        if (SHOULD_PRINT_LOG && IS_DEBUG) {
            Log.d(DEFAULT_TAG, message);
        }
    }

    public static void e(String message) {
        if (SHOULD_PRINT_LOG && IS_DEBUG) {
            Log.e(DEFAULT_TAG, message);
        }
    }


}
