/*
 * Passes Unity calls to an analytics SDK and to device services such as toasts and vibration, and
 * answers some calls by sending events back to the "NativeConnect" object's "InvokeEvent" method.
 * onCreate initializes analytics with the "Mimo" channel and the game scenario. onResume and
 * onPause forward activity lifecycle changes so analytics can track sessions. Every method takes
 * one String argument from Unity, and several ignore it.
 */
package com.SeltaLix.SDK;

import android.app.Service;
import android.os.Vibrator;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityConnect{
    public static void onCreate(){
        String appkey = "YOUR_UMENG_APP_KEY";
        UMConfigure.init(UnityPlayer.currentActivity, appkey, "Mimo", UMConfigure.DEVICE_TYPE_PHONE,null);
        UMGameAgent.init(UnityPlayer.currentActivity);
        UMGameAgent.setScenarioType(UnityPlayer.currentActivity,MobclickAgent.EScenarioType.E_UM_GAME);
    }
    ///登陆
    public static void callSDKLogin(String str){
        // Answers the caller at once with a "Login" event.
        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Login");
    }

    public static void callSDKReportRoleInfo(final String str){

    }

    ///切换账户
    public static void callSDKChangeAccount(String str){
        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "ChangeAccount");
    }

    public static void callSDKExit(String str){
        UMGameAgent.onProfileSignOff();
        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Exit");
    }

    public static void callSDKPay(final String str){
    }

    public static void postEvent(String event)
    {
        // Expects "eventId#key#value". For example, "level_end#level#3" sends event "level_end"
        // with the map {level=3}. With fewer than three parts, for example "a#b#" (split drops the
        // trailing empty string), it throws ArrayIndexOutOfBoundsException. Parts beyond the third
        // are ignored.
        String[] parts = event.split("#");
        Map<String, String> map = new HashMap<>();
        map.put(parts[1], parts[2]);
        UMGameAgent.onEvent(UnityPlayer.currentActivity, parts[0], map);
    }

    public static void onResume(){
        UMGameAgent.onResume(UnityPlayer.currentActivity);
    }

    public static void onPause(){
        UMGameAgent.onPause(UnityPlayer.currentActivity);
    }

    public static void showToast(final String mes)
    {
        // A toast must be created on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(UnityPlayer.currentActivity, mes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void vibrate(String str){
        Vibrator vib = (Vibrator) UnityPlayer.currentActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // The string is parsed as a duration in milliseconds; non-numeric text throws
        // NumberFormatException.
        vib.vibrate(Long.valueOf(str));
    }

    public static void closeVibrate(String str){
        Vibrator vib = (Vibrator) UnityPlayer.currentActivity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
