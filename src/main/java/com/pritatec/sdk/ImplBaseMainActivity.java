/*
 * Drives ad placements from string resources. createAd checks permissions and an optional delay.
 * doCreateAd then parses the position with AdOption, counts each result it reports per position
 * and per ad id, and routes by ad type to overridable hooks that answer UNDEFINED by default. The
 * counts in mAdCounterMap feed back into AdOption, so the CREATE count decides which entry of a
 * cycling option applies. Banners reschedule themselves on the decor view through
 * CachedAdBannerWorker, and the lifecycle and key hooks show a resume ad after a long pause and an
 * exit ad on the back key.
 */
package com.pritatec.sdk;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImplBaseMainActivity extends OriginMainActivity {

    /**
     * Passed to Utils.GetRequestPermissions on every createAd; any permission it reports makes the
     * request end with ERROR.
     */
    public static String[] REQUEST_PERMISSIONS = new String[]{};

    /**
     * Names of the positions whose resource strings configure the ads shown on resume and on a
     * back press.
     */
    public static final String AD_RESUME = "position_ad_resume";
    public static final String AD_EXIT = "position_ad_exit";

    /**
     * Banner reload delays in milliseconds, chosen by the last banner result: 10 s after ERROR, 60
     * s after CLOSE and 30 s after OPEN.
     */
    public static int AD_BANNER_TIME_ERROR = 10000;
    public static int AD_BANNER_TIME_CLOSE = 60000;
    public static int AD_BANNER_TIME_RELOAD = 30000;

    /**
     * AD_INSERT_EXIT_DELAY is the window after an exit ad in which back presses pass through;
     * AD_INSERT_RESUME_DELAY is the shortest pause, in ms, that earns a resume ad.
     */
    public static long AD_INSERT_EXIT_DELAY = 10000;
    public static int AD_INSERT_RESUME_DELAY = 10000;

    /**
     * Layout name looked up at run time in getAdBannerView.
     */
    public static String LAYOUT_BANNER_ROOT = "mili_layout_banner_root";

    /**
     * Type prefixes that doCreateAd switches on; each is the part before the colon in a position's
     * resource string.
     */
    public final static String TYPE_AD_POSITION = "position";
    public final static String TYPE_AD_NATIVE_BANNER = "n_banner";
    public final static String TYPE_AD_BANNER = "banner";
    public final static String TYPE_AD_CLEAR_BANNER = "c_banner";
    public final static String TYPE_AD_NATIVE_INSERT = "n_insert";
    public final static String TYPE_AD_INSERT = "insert";
    public final static String TYPE_AD_CLEAR_INSERT = "c_insert";
    public final static String TYPE_AD_VIDEO = "video";
    public final static String TYPE_AD_SPLASH = "splash";

    public final static String TYPE_SDK_EXIT = "exit";
    public final static String TYPE_SDK_RATER = "rater";

    public final static String TYPE_LOG_LEVEL_START = "levelstart";
    public final static String TYPE_LOG_LEVEL_END = "levelend";
    public final static String TYPE_LOG_LEVEL_FAIL = "levelfail";

    /**
     * The one pending banner reload; destroyAdBannerWorker cancels it before a new one is posted,
     * so this field never leaves two queued.
     */
    private CachedAdBannerWorker mAdBannerWorker;

    /**
     * Long.MAX_VALUE makes curTime - pauseTime negative, so onResume skips the resume ad until
     * onPause records a real time; the video CLOSE listener resets it to skip the next one as
     * well.
     */
    private long pauseTime = Long.MAX_VALUE;

    /**
     * Resume ads are fire-and-forget: every result is ignored.
     */
    private AdCallback mResumeAdCallback = new AdCallback() {
        @Override
        public void result(AdResult result) {
            switch (result) {
                case CREATE:
                    break;
                case OPEN:
                    break;
                case UNDEFINED:
                    break;
                case ERROR:
                    break;
                case CLOSE:
                    break;
            }
        }
    };

    /**
     * Ignores every result, like mResumeAdCallback.
     */
    private AdCallback mExitAdCallback = new AdCallback() {
        @Override
        public void result(AdResult result) {
            switch (result) {
                case CREATE:
                    break;
                case OPEN:
                    break;
                case UNDEFINED:
                    break;
                case ERROR:
                    break;
                case CLOSE:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        MiliLog.d("game-onPause");
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        MiliLog.d("game-onResume");
        super.onResume();
        if (!isAdEnabled(AD_RESUME)) {
            return;
        }

        long curTime = System.currentTimeMillis();
        // Paused for 5000 ms gives 5000 <= 10000, so no ad is shown; after a 15000 ms pause the
        // resume position's ad is created.
        if (curTime - pauseTime <= AD_INSERT_RESUME_DELAY) {
            return;
        }

        createAd(AD_RESUME, mResumeAdCallback);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Only the ACTION_UP of back is intercepted. Skipping super while an exit ad is shown
            // keeps that press from reaching onKeyUp.
            if (event.getAction() == KeyEvent.ACTION_UP && !isExitAvailabled()) {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * End of the window opened by the last exit ad.
     */
    private long validExitTime = 0;

    protected boolean isExitAvailabled() {
        long curTime = System.currentTimeMillis();
        // With the exit ad enabled, the first press shows it and opens a 10000 ms window. Presses
        // inside the window return true and go on to normal back handling, and the first press
        // after the window shows the ad again.
        if (!isAdEnabled(AD_EXIT) || curTime <= validExitTime) {
            return true;
        }

        validExitTime = curTime + AD_INSERT_EXIT_DELAY;
        createAd(AD_EXIT, mExitAdCallback);
        return false;
    }

    /**
     * Reloads a banner by calling doCreateAd directly with the stored option and the caller's
     * callback. Reloads therefore skip createAd's permission check and delay and reuse the
     * AdOption already parsed.
     */
    private class CachedAdBannerWorker implements Runnable {

        private AdOption cachedOption;
        private AdCallback cachedCallback;

        public CachedAdBannerWorker(AdOption option, AdCallback callback) {
            cachedOption = option;
            cachedCallback = callback;
        }

        @Override
        public void run() {
            doCreateAd(cachedOption, cachedCallback);
        }
    }

    /**
     * Cancels the pending reload first so that a queued worker does not recreate a cleared banner.
     */
    protected void destroyAdBanner() {
        destroyAdBannerWorker();
        getAdBannerView().removeAllViews();
    }

    protected void destroyAdInsert() {
    }

    private ViewGroup adBannerView = null;
    /**
     * Built once and cached: inflates the banner root layout into android.R.id.content, then finds
     * mili_banner_root in it.
     */
    protected ViewGroup getAdBannerView() {
        if (adBannerView == null) {
            ViewGroup content = getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater inflater = LayoutInflater.from(this);
            int id = getResources().getIdentifier(LAYOUT_BANNER_ROOT, "layout", getPackageName());
            // getIdentifier returns 0 when no resource has that name, so the bundled layout is
            // used.
            id = id > 0 ? id : R.layout.mili_layout_banner_root;
            inflater.inflate(id, content);
            adBannerView = findViewById(R.id.mili_banner_root);
        }
        return adBannerView;
    }

    /**
     * The default hooks report UNDEFINED so callers always get a final result; native banner,
     * native insert and video fall back to the plain banner or insert hook.
     */
    protected void createAdBanner(String adId, AdOption option, AdCallback callback) {
        callback.result(AdResult.UNDEFINED);
    }

    protected void createAdNativeBanner(String adId, AdOption option, AdCallback callback) {
        createAdBanner(adId, option, callback);
    }

    protected void createAdInsert(String adId, AdOption option, AdCallback callback) {
        callback.result(AdResult.UNDEFINED);
    }

    protected void createAdNativeInsert(String adId, AdOption option, AdCallback callback) {
        createAdInsert(adId, option, callback);
    }

    protected void createAdVideo(String adId, AdOption option, AdCallback callback) {
        createAdInsert(adId, option, callback);
    }

    /**
     * The exit and rater hooks also answer UNDEFINED by default, which BaseMainActivity.onExit
     * treats as leave to exit.
     */
    protected void sdkExit(AdCallback callback) {
        callback.result(AdResult.UNDEFINED);
    }

    protected void sdkRater(AdCallback callback) {
        callback.result(AdResult.UNDEFINED);
    }

    /**
     * runOnUiThread runs createAd at once when already on the UI thread and otherwise posts it, so
     * hooks that touch views run on the UI thread.
     */
    public void createAdOnUiThread(final String position, final AdCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAd(position, callback);
            }
        });
    }

    /**
     * Cancels only when a worker is queued; removeCallbacks on the decor view drops the delayed
     * run.
     */
    private void destroyAdBannerWorker() {
        if (mAdBannerWorker != null) {
            getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
            mAdBannerWorker = null;
        }
    }

    protected void doCreateAd(final AdOption option, final AdCallback callback) {
        try {
            final String position = option.getPosition();
            final String adType = option.getAdType();
            final String adId = option.getAdId();
            MiliLog.d(String.format("createAd position:%s type:%s data:%s", position, adType, option.getAdData()));

            // Wraps the caller's callback, which may be null. It increments
            // mAdCounterMap[result][position] before forwarding, and on ERROR it shows the
            // option's error text if there is any.
            AdCallback counterCallback = new AdCallback() {
                @Override
                public void result(AdResult result) {
                    if (!mAdCounterMap.containsKey(result)) {
                        mAdCounterMap.put(result, new HashMap<String, Integer>());
                    }

                    Map<String, Integer> adMap = mAdCounterMap.get(result);
                    int counter = adMap.containsKey(position) ? adMap.get(position) : 0;
                    adMap.put(position, counter + 1);

                    if (result == AdResult.ERROR) {
                        String str = option.getErrorString();
                        if (!TextUtils.isEmpty(str)) {
                            Toast.makeText(ImplBaseMainActivity.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (callback != null) {
                        callback.result(result);
                    }
                }
            };

            // Count per ad id across all positions, read back through getAdIdCount.
            int adIdCounter = mAdIdCounter.containsKey(adId) ? mAdIdCounter.get(adId) : 0;
            mAdIdCounter.put(adId, adIdCounter + 1);

            // CREATE is counted before any option reads the count, so the first request sees 1 and
            // the cycle index, count - 1, starts at 0.
            counterCallback.result(AdResult.CREATE);

            // A disabled turn still counts CREATE and ends with UNDEFINED, so the cycle still
            // advances.
            if (!option.isCounterEnabled()) {
                MiliLog.d("counterEnabled:" + option.getAdCounter());
                counterCallback.result(AdResult.UNDEFINED);
                return;
            }

            if (TYPE_AD_CLEAR_BANNER.equals(adType)) {
                destroyAdBanner();
                counterCallback.result(AdResult.UNDEFINED);
            } else if (TYPE_AD_CLEAR_INSERT.equals(adType)) {
                destroyAdInsert();
                counterCallback.result(AdResult.UNDEFINED);
            } else if (TYPE_SDK_EXIT.equals(adType)) {
                sdkExit(counterCallback);
            } else if (TYPE_SDK_RATER.equals(adType)) {
                sdkRater(counterCallback);
            } else if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adId)) {
                counterCallback.result(AdResult.UNDEFINED);
            } else if (TYPE_AD_BANNER.equals(adType) || TYPE_AD_NATIVE_BANNER.equals(adType)) {
                // Cancels a pending reload before the new banner request so reloads do not stack.
                destroyAdBannerWorker();

                AdCallback listener = new AdCallback() {
                    @Override
                    public void result(AdResult result) {
                        // Each banner OPEN, CLOSE or ERROR queues a reload of the same option;
                        // CREATE and UNDEFINED queue nothing, so a hook that answers UNDEFINED
                        // ends the cycle.
                        switch (result) {
                            case OPEN:
                                destroyAdBannerWorker();
                                mAdBannerWorker = new CachedAdBannerWorker(option, callback);
                                getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_RELOAD);
                                break;
                            case CLOSE:
                                destroyAdBannerWorker();
                                mAdBannerWorker = new CachedAdBannerWorker(option, callback);
                                getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_CLOSE);
                                break;
                            case ERROR:
                                destroyAdBannerWorker();
                                mAdBannerWorker = new CachedAdBannerWorker(option, callback);
                                getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_ERROR);
                                break;
                        }
                        counterCallback.result(result);
                    }
                };

                if (TYPE_AD_BANNER.equals(adType)) {
                    createAdBanner(adId, option, listener);
                } else if (TYPE_AD_NATIVE_BANNER.equals(adType)) {
                    createAdNativeBanner(adId, option, listener);
                }
            } else if (TYPE_AD_INSERT.equals(adType)) {
                createAdInsert(adId, option, counterCallback);
            } else if (TYPE_AD_VIDEO.equals(adType)) {
                AdCallback listener = new AdCallback() {
                    @Override
                    public void result(AdResult result) {

                        // Resetting pauseTime after a video closes keeps the next onResume from
                        // showing a resume ad straight after it.
                        if (result == AdResult.CLOSE) {
                            pauseTime = Long.MAX_VALUE;
                        }

                        counterCallback.result(result);
                    }
                };
                createAdVideo(adId, option, listener);
            } else if (TYPE_AD_NATIVE_INSERT.equals(adType)) {
                createAdNativeInsert(adId, option, counterCallback);
            } else if (TYPE_AD_POSITION.equals(adType)) {
                // Redirect: the id names another position, which createAd handles with the
                // original callback, including its permission check and delay; only this
                // position's CREATE is counted here.
                createAd(adId, callback);
            } else {
                MiliLog.w("invalid ad type.");
                counterCallback.result(AdResult.UNDEFINED);
            }
        } catch (Exception e) {
            // Any exception goes straight to the caller as ERROR, uncounted and without the error
            // toast.
            MiliLog.e("createAd", e);
            if (callback != null) {
                callback.result(AdResult.ERROR);
            }
        }
    }

    public void createAd(final String position, final AdCallback callback) {
        // Missing permissions end the request with ERROR before anything is counted.
        List<String> requests = Utils.GetRequestPermissions(this, REQUEST_PERMISSIONS);
        if (requests.size() > 0) {
            if (callback != null) {
                callback.result(AdResult.ERROR);
            }
            MiliLog.e("request permission:" + TextUtils.join(",", requests));
            return;
        }
        // The option is parsed now. With a delay such as delay>500, doCreateAd runs later on the
        // decor view and reads the counts as they stand at that time.
        final AdOption option = new AdOption(this, position);
        final long delayMillion = option.createDelayMillion();
        if (delayMillion > 0) {
            MiliLog.d("createAd-delay:" + delayMillion);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCreateAd(option, callback);
                }
            }, delayMillion);
        } else {
            doCreateAd(option, callback);
        }
    }

    private Map<String, Integer> mAdIdCounter = new HashMap<>();
    public int getAdIdCount(String adId) {
        return mAdIdCounter.containsKey(adId) ? mAdIdCounter.get(adId) : 0;
    }

    private Map<AdResult, Map<String, Integer>> mAdCounterMap = new HashMap<>();
    /**
     * Returns 0 for a result or position that has never been reported.
     */
    public int getAdCount(AdResult result, String position) {
        return mAdCounterMap.containsKey(result) && mAdCounterMap.get(result).containsKey(position) ?
                mAdCounterMap.get(result).get(position) : 0;
    }

    /**
     * A position is enabled when its resource string has non-empty text after the colon:
     * insert:abc is enabled, while insert: or a string with no colon is not.
     */
    public boolean isAdEnabled(final String position) {
        AdOption option = new AdOption(this, position);
        String data = option.getAdData();
        MiliLog.d(String.format("isAdEnabled position:%s type:%s data:%s", position, option.getAdType(), data));
        return !TextUtils.isEmpty(data);
    }

    /**
     * These three checks read only the type prefix, not whether any data is set.
     */
    public boolean isAdBanner(final String position) {
        AdOption option = new AdOption(this, position);
        String adType = option.getAdType();
        return TYPE_AD_BANNER.equals(adType) || TYPE_AD_NATIVE_BANNER.equals(adType);
    }

    public boolean isAdInsert(final String position) {
        AdOption option = new AdOption(this, position);
        String adType = option.getAdType();
        return TYPE_AD_INSERT.equals(adType) || TYPE_AD_NATIVE_INSERT.equals(adType);
    }

    public boolean isAdVideo(final String position) {
        AdOption option = new AdOption(this, position);
        String adType = option.getAdType();
        return TYPE_AD_VIDEO.equals(adType);
    }

    public void logEvent(String eventType, String data) {
        MiliLog.d("logEvent-key:" + eventType + ",string:" + data);
        // The incoming name is mapped through a string resource of that name, with eventType also
        // passed in; the three level types go to their own hooks and all else goes to
        // logCustomEvent.
        final String realType = Utils.GetResString(this, eventType, eventType);
        if (TYPE_LOG_LEVEL_START.equals(realType)) {
            logLevelstartEvent(realType, data);
        } else if (TYPE_LOG_LEVEL_END.equals(realType)) {
            logLevelendEvent(realType, data);
        } else if (TYPE_LOG_LEVEL_FAIL.equals(realType)) {
            logLevelfailEvent(realType, data);
        } else {
            logCustomEvent(realType, data);
        }
    }

    /**
     * Map events skip the level routing.
     */
    public void logEvent(String eventType, LogEventMap data) {
        MiliLog.d("logEvent-key:" + eventType + ",map:" + data);
        final String realType = Utils.GetResString(this, eventType, eventType);
        logCustomEvent(realType, data.toMap());
    }

    /**
     * The default sinks only log, and the level hooks feed into them.
     */
    protected void logCustomEvent(String eventType, String data) {
        MiliLog.d("logCustomEvent-key:" + eventType + ",string:" + data);
    }

    protected void logCustomEvent(String eventType, Map<String, String> data) {
        MiliLog.d("logCustomEvent-key:" + eventType + ",map:" + data);
    }

    protected void logLevelstartEvent(String eventType, String data) {
        logCustomEvent(eventType, data);
    }

    protected void logLevelendEvent(String eventType, String data) {
        logCustomEvent(eventType, data);
    }

    protected void logLevelfailEvent(String eventType, String data) {
        logCustomEvent(eventType, data);
    }
}
