/*
 * Static wrappers over android.util.Log that file every message under the single tag MiliLog, so
 * one logcat filter shows them all.
 */
package com.pritatec.sdk;

import android.util.Log;

public class MiliLog {
    public static final String TAG = "MiliLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
