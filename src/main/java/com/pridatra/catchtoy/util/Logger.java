/*
 * Thin wrappers over android.util.Log, plus a check for a debuggable build.
 */
package com.pridatra.catchtoy.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.pridatra.catchtoy.AppContext;

/**
 * App logging, written to android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * True for a debuggable build.
     */
    public static boolean isDebugEnabled() {
        AppContext context = AppContext.getInstance();
        // False while AppContext has no instance yet, rather than throwing.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
