/*
 * Static logging front end under one tag that prefixes every message with a star; v, d, i and p
 * output appear only after setDebug(true), while e always logs.
 */
package com.brabelor.lib;

import android.util.Log;

public class LogUtil {
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void v(String msg) {
        if (debug) Log.v(TAG, "★" + msg);
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, "★" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "★" + msg);
    }

    public static void i(String msg) {
        if (debug) Log.i(TAG, "★" + msg);
    }

    public static void p(String msg) {
        if (debug) System.out.println("★" + msg);
    }

    /**
     * Off by default, so unless setDebug(true) is called only e calls produce output.
     */
    private static boolean debug = false;

    private static final String TAG = "AdSync";
}
