/*
 * Wraps android.util.Log at four levels; the one-argument forms log under the tag "JLog", and each
 * call checks JConfig.JDevLogEnable at the moment it runs.
 */
package com.torlenex.game.common.utils;

import android.util.Log;

/**
 * 日志工具，JConfig.JDevLogEnable 为开关，关闭时不输出任何日志
 */
public class JLog {
    private static final String TAG = "JLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf means a null message is logged as the text "null" instead of being passed
        // on as null.
        if (JConfig.JDevLogEnable) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (JConfig.JDevLogEnable) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (JConfig.JDevLogEnable) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (JConfig.JDevLogEnable) Log.e(tag, String.valueOf(msg));
    }
}
