/*
 * Connects Unity game calls to an ad SDK for a bottom banner and two full-screen interstitial
 * flows, "video" and "block", and reports outcomes to Unity through UnitySendMessage to the
 * "NativeConnect" object's "InvokeEvent" method. onCreate must run first, because it initializes
 * the SDK, requests runtime permissions on Android 6 and later, and adds the Bannerlayout
 * container that showBanner and hideBanner use. showVideo and showBlock share the single
 * blockAdWorker field: each call replaces it with a new interstitial worker, starts a load, and
 * shows the ad from onAdLoaded. All state is static, so it is shared by every caller in the
 * process.
 */
package com.SeltaLix.SDK;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

public class AdsManager {
    /**
     * Ad unit IDs used at load time. blockAdId serves both showVideo and showBlock.
     */
    private static final String bannerAdId = "YOUR_BANNER_AD_ID";
    private static final String blockAdId = "YOUR_BLOCK_AD_ID";
    private static final String APP_ID = "YOUR_MIMO_APP_ID";
    private static final String APP_KEY = "fake_app_key";
    private static final String APP_TOKEN  = "fake_app_token";
    /**
     * Holds the interstitial worker created by the most recent showVideo or showBlock call. The
     * onAdLoaded callbacks read this field rather than a captured local, so they show whichever
     * worker was created last.
     */
    private static IAdWorker blockAdWorker = null;
    private static IAdWorker bannerAdWorker = null;
    public static FrameLayout Bannerlayout = null;
    /**
     * Returned by getVideo_State. It starts true, and showVideo's onAdLoaded sets it to true
     * again.
     */
    private static boolean VideoLoaded = true;
    /**
     * Set by showBlock from its argument. False means a failed or skipped block ad still sends the
     * "Block" event to Unity, and true suppresses that event.
     */
    private static boolean isStop = true;

    public static void onCreate(){
        MimoSdk.setEnableUpdate(true);
        MimoSdk.init(UnityPlayer.currentActivity,APP_ID,APP_KEY,APP_TOKEN);

        // Runtime permission checks exist only from API 23 (M) on; older versions grant
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the three permissions is missing, all three are requested together.
            // The request is asynchronous with request code 0, and onCreate continues without
            // waiting for the user's answer.
            if(ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                    Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED){

                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET
                }, 0);
            }
        }

        Bannerlayout = new FrameLayout(UnityPlayer.currentActivity);
        // Full width, content height and bottom gravity keep the banner along the bottom edge of
        // the screen.
        FrameLayout.LayoutParams BannerlayoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        BannerlayoutLp.gravity = Gravity.BOTTOM;
        // addContentView layers the container over the existing Unity view instead of replacing
        // it.
        UnityPlayer.currentActivity.addContentView(Bannerlayout, BannerlayoutLp);
    }

    /**
     * Does nothing while the SDK is not ready. Each call creates a new worker, which replaces the
     * one in bannerAdWorker; the replaced one is recycled on the UI thread.
     */
    public static void showBanner(String str){
        if (MimoSdk.isSdkReady()) {
            try {
                // The old worker is kept in a final local so the UI-thread runnable can still
                // recycle it after the field has been overwritten.
                final IAdWorker previousAdWorker = bannerAdWorker;
                bannerAdWorker = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity, Bannerlayout, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {

                    }

                    @Override
                    public void onAdClick() {
                        // A click hides the container. It stays hidden until the next showBanner
                        // call makes it visible again.
                        Bannerlayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdFailed(String s) {

                    }

                    @Override
                    public void onAdLoaded() {

                    }
                }, AdType.AD_BANNER);

                // Android views may only be changed on the UI thread, so recycling, showing the
                // container and loading run there.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (previousAdWorker != null) {
                                previousAdWorker.recycle();
                            }
                            Bannerlayout.setVisibility(View.VISIBLE);
                            // This reads the field when the runnable runs. If another showBanner
                            // call has replaced the worker in the meantime, the newest worker is
                            // the one that loads.
                            bannerAdWorker.loadAndShow(bannerAdId);
                        } catch (Exception ex) {
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This only hides the container. The worker is kept until showBanner replaces and recycles it,
     * or until onDestroy.
     */
    public static void hideBanner(String str){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bannerlayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void showVideo(String str){
        if (MimoSdk.isSdkReady()) {
            try {
                // The interstitial attaches to the window's decor view so it covers the whole
                // screen.
                blockAdWorker = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity,
                        (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView(),
                        new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                    }

                    @Override
                    public void onAdClick() { }

                    @Override
                    public void onAdDismissed() {
                        // Dismissal is reported as "Video|True". Every failure path sends
                        // "Video|False": a failed load, an exception in show(), or an SDK that is
                        // not ready.
                        UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video" + "|" + "True");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e("xxxxx", s); UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video" + "|" + "False");
                    }

                    @Override
                    public void onAdLoaded() {
                        try {
                            VideoLoaded = true;
                            blockAdWorker.show();
                        } catch (Exception ex) {
                            UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video" + "|" + "False");
                        }
                    }
                }, AdType.AD_INTERSTITIAL);

                // Loading is asynchronous; the ad is shown later from onAdLoaded.
                blockAdWorker.load(blockAdId);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Video" + "|" + "False");
        }
    }

    /**
     * The argument is ignored.
     */
    public static boolean getVideo_State(String str)
    {
        return VideoLoaded;
    }

    public static void showBlock(String str){
        // For example, showBlock("") sets isStop to false, so failures are reported, while
        // showBlock("menu") sets it to true.
        isStop = !str.isEmpty();
        if (MimoSdk.isSdkReady()) {
            try {
                blockAdWorker = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity,
                        (ViewGroup)UnityPlayer.currentActivity.getWindow().getDecorView(),
                        new MimoAdListener() {
                            @Override
                            public void onAdPresent() {
                            }

                            @Override
                            public void onAdClick() { }

                            @Override
                            public void onAdDismissed() {
                                // Dismissal always sends "Block", whatever isStop is.
                                UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
                            }

                            @Override
                            public void onAdFailed(String s) {
                                // isStop is read when the callback fires. A later showBlock call
                                // that changes it before this failure arrives therefore decides
                                // whether "Block" is sent.
                                if(!isStop)
                                {
                                    UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                try {
                                    blockAdWorker.show();
                                } catch (Exception ex) {
                                    UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
                                }
                            }
                        }, AdType.AD_INTERSTITIAL);

                blockAdWorker.load(blockAdId);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            if(!isStop) {
                UnityPlayer.UnitySendMessage("NativeConnect", "InvokeEvent", "Block");
            }
        }
    }

    public static void onPause() {
        // Pausing requests a block ad with an empty argument, so isStop becomes false and a
        // failure or an unready SDK still sends "Block".
        showBlock("");
    }

    public static void onResume() {

    }

    public static void onDestroy(){
        try {
            // If showBanner never created a worker, the field is null; the resulting exception is
            // caught and printed.
            bannerAdWorker.recycle();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void doStop(){

    }
}
