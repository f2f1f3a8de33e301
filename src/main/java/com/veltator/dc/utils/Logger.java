/*
 * Writes debug and error messages to the Android log under one tag, but only while the static
 * debug flag is on. Each message is followed by one line naming the caller's source position.
 */
package com.veltator.dc.utils;

import android.util.Log;

public class Logger {
    public static final String TAG = "Wallet_Bridge";
    private static boolean debug = false;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    /**
     * Byte arrays are logged as hex without a prefix, and null messages are dropped.
     */
    public static void d(Object msg) {
        if (debug && msg != null) {
            if (msg instanceof byte[]) {
                Log.d(TAG, Bytes.toHex((byte[]) msg));
            } else {
                Log.d(TAG, msg.toString());
            }
            logStackTrace();
        }
    }

    public static void e(String errorMsg) {
        if (debug) {
            Log.e(TAG, errorMsg);
            logStackTrace();
        }
    }

    /**
     * Finds its own frame in the stack, then takes the frame two further down, past d or e, to
     * reach their caller. The loop stops at length - 2 so that i + 2 stays in range.
     */
    private static void logStackTrace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int i = 1; i < stack.length - 2; i++) {
            if ("logStackTrace".equals(stack[i].getMethodName())) {
                StackTraceElement trace = stack[i + 2];
                Log.d(TAG, "\t\tat " + trace.toString());
                break;
            }
        }
    }
}
