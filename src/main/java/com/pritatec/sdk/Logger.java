/*
 * Static wrappers over android.util.Log that write under one tag. Debug output is gated by the
 * public, mutable debug flag, which is false by default; info, warn and error always write. The
 * format variants build the text with String.format and then call the matching plain method.
 */
package com.pritatec.sdk;

import android.util.Log;

/**
 * 日志打印类
 * 
 */
public final class Logger {

    /**
     * 日志输出标识
     */
    public static boolean debug = false;

    private static final String TAG = "gg";

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * The throwable is not passed to Log.w; its stack trace goes separately to standard error
     * through printStackTrace.
     */
    public static void warnWithError(String message, Throwable t) {
        Log.w(TAG, message);
        t.printStackTrace();
    }

    /**
     * Written only when debug is on.
     */
    public static void debugWithError(String message, Throwable t) {
        if (debug) {
            Log.d(TAG, message, t);
        }
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    private static void infoFormat(String msg, Object... args) {
        info(String.format(msg, args));
    }

    /**
     * String.format runs before the debug check, so the formatting cost is paid even when debug is
     * off.
     */
    public static void debugFormat(String msg, Object... args) {
        debug(String.format(msg, args));
    }

    public static void warnFormat(String msg, Object... args) {
        warn(String.format(msg, args));
    }

    /**
     * Takes the throwable as the first argument, unlike warnWithError.
     */
    public static void warnFormatWithError(Throwable t, String msg,
            Object... args) {
        warnWithError(String.format(msg, args), t);
    }

    public static void errorFormat(Throwable t, String msg, Object... args) {
        error(String.format(msg, args), t);
    }

    /**
     * The exception is created only to capture the current call stack for the log, and it is never
     * thrown.
     */
    public static void logStackTrace(String msg) {
        try {
            Exception e = new Exception(msg);
            Log.e(TAG, msg, e);
        } catch (Exception e) {
        }
    }

    public static void logStackTraceFormat(String msg, Object... args) {
        logStackTrace(String.format(msg, args));
    }

}
