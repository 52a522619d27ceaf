/*
 * Thin static wrapper over android.util.Log: the one-letter methods call Log directly, and the
 * longer-named ones forward to them at the matching level.
 */
package cn.com.ralvivan;

import android.util.Log;

/**
 * 日志工具, 输出到 android.util.Log
 */
public final class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * Logs with an empty message, so only the stack trace carries information.
     */
    public static void error(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    /**
     * Logs at error level; there is no separate level for failures.
     */
    public static void fail(String tag, String msg) {
        e(tag, msg);
    }
}
