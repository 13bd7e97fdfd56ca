package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here: a plain view that records the
 * activity that created it, and logs each message that Unity would receive under the tag "Unity".
 */
public class UnityPlayer extends View {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + ": " + message);
    }
}
