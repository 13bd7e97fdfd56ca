package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (the ad service is not served): ready once init has run.
 */
public class MimoSdk {
    private static boolean sReady = false;

    public static void setEnableUpdate(boolean enable) {
    }

    public static void init(Context context, String appId, String appKey, String appToken) {
        sReady = true;
    }

    public static boolean isSdkReady() {
        return sReady;
    }
}
