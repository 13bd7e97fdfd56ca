package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Replacement for Umeng's game analytics module, which is not served: each call logs what it hands
 * on to the served MobclickAgent, under the tag "UMGameAgent"; init only logs.
 */
public class UMGameAgent {
    public static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        Log.i(TAG, "setScenarioType " + type);
        MobclickAgent.setScenarioType(context, type);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
        MobclickAgent.onPause(context);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff");
        MobclickAgent.onProfileSignOff();
    }
}
