/*
 * Robolectric tests for BaseMainActivity's Unity-facing ad and event calls: replies to
 * unityShowAd, banner reload and clearing, option-driven delay and skipping, config queries,
 * log-event routing, the back key, the resume ad and exit. The main thing observed is the ad count
 * per AdResult and placement, read through getAdCount and getAdIdCount. HookActivity is used where
 * a test must choose the placement result or see options. Timed steps run by idling the main
 * looper for the activity's own delay constants.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SeltaLix.SDK.GameActivity;
import com.SeltaLix.SDK.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {
    private static final String RESUME = ImplBaseMainActivity.AD_RESUME;
    private static final String EXIT = ImplBaseMainActivity.AD_EXIT;

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running every posted task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void unityShowAdAnswersZeroForUndefinedAndOneAfterError() {
        BaseMainActivity activity = Robolectric.setupActivity(BaseMainActivity.class);
        // Each call replies "Obj.Fun: position|flag"; the unknown, redirected and first exit calls
        // are all expected to answer 0.
        activity.unityShowAd("no_such_position", "Obj", "Fun");
        activity.unityShowAd("position_test_unknown", "Obj", "Fun");
        activity.unityShowAd("position_test_redirect", "Obj", "Fun");
        activity.unityShowAd(EXIT, "Obj", "Fun");
        // Temporarily requires a permission Robolectric does not grant by default, so this exit
        // call is expected to answer 1; the static array is restored in finally so later tests see
        // the original.
        String[] granted = ImplBaseMainActivity.REQUEST_PERMISSIONS;
        ImplBaseMainActivity.REQUEST_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
        try {
            activity.unityShowAd(EXIT, "Obj", "Fun");
        } finally {
            ImplBaseMainActivity.REQUEST_PERMISSIONS = granted;
        }

        assertEquals(Arrays.asList("Obj.Fun: no_such_position|0", "Obj.Fun: position_test_unknown|0",
                "Obj.Fun: position_test_redirect|0", "Obj.Fun: position_ad_exit|0", "Obj.Fun: position_ad_exit|1"),
                UnityMessages.sent());
        // Expected counts: one CREATE under position_test_video though no call named it, one
        // UNDEFINED under EXIT, and one use of the exit ad id.
        assertEquals(1, activity.getAdCount(AdResult.CREATE, "position_test_video"));
        assertEquals(1, activity.getAdCount(AdResult.UNDEFINED, EXIT));
        assertEquals(1, activity.getAdIdCount("YOUR_EXIT_AD_ID"));
    }

    @Test
    public void bannerQueuesOneReloadAndClearEmptiesRootAndCancelsIt() {
        HookActivity activity = Robolectric.setupActivity(HookActivity.class);
        activity.unityShowAd("position_test_clear", "Obj", "Fun");
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.mili_banner_root);
        // A foreign child in the banner root shows that clearing removes everything there, not
        // only ad views.
        root.addView(new TextView(activity));

        activity.unityShowAd("position_test_banner", "Obj", "Fun");
        activity.unityShowAd("position_test_banner", "Obj", "Fun");
        // Two banner calls then one reload period give three OPEN results, two direct and one
        // reload, so the second call does not queue a second reload.
        idleFor(ImplBaseMainActivity.AD_BANNER_TIME_RELOAD);
        assertEquals(3, activity.getAdCount(AdResult.OPEN, "position_test_banner"));

        activity.unityShowAd("position_test_clear", "Obj", "Fun");
        // After clearing and waiting the close period, CREATE stays at 3, so the pending reload
        // was cancelled, and the root is empty.
        idleFor(ImplBaseMainActivity.AD_BANNER_TIME_CLOSE);
        assertEquals(3, activity.getAdCount(AdResult.CREATE, "position_test_banner"));
        assertEquals(0, root.getChildCount());
        // Only the two clear calls reply to Unity here.
        assertEquals(Arrays.asList("Obj.Fun: position_test_clear|0", "Obj.Fun: position_test_clear|0"),
                UnityMessages.sent());
    }

    @Test
    public void optionsDelayCreationSkipByEnableCycleAndToastErrors() {
        BaseMainActivity delayed = Robolectric.setupActivity(BaseMainActivity.class);
        delayed.unityShowAd("position_test_delay", "Obj", "Fun");
        // The delay option postpones creation: none right away, one within 500 ms of idling.
        assertEquals(0, delayed.getAdCount(AdResult.CREATE, "position_test_delay"));
        idleFor(500);
        assertEquals(1, delayed.getAdCount(AdResult.CREATE, "position_test_delay"));

        // enable>110 skips every third creation; error>oops is shown on each ERROR.
        HookActivity activity = Robolectric.setupActivity(HookActivity.class);
        // Every hook now reports ERROR, so each created ad counts as an error and shows the
        // option's error text as a toast.
        activity.hookResult = AdResult.ERROR;
        for (int i = 0; i < 3; i++) {
            activity.unityShowAd("position_test_options", "Obj", "Fun");
        }
        // Of three calls, two are created and fail; the third is skipped and counted UNDEFINED.
        assertEquals(2, activity.getAdCount(AdResult.ERROR, "position_test_options"));
        assertEquals(1, activity.getAdCount(AdResult.UNDEFINED, "position_test_options"));
        assertEquals("oops", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enabledAndTypeQueriesReadTheConfig() {
        BaseMainActivity activity = Robolectric.setupActivity(BaseMainActivity.class);
        assertTrue(activity.unityIsEnabledAd(EXIT));
        // Both a disabled placement and one without that setting read as not enabled.
        assertFalse(activity.unityIsEnabledAd("position_test_disabled"));
        assertFalse(activity.unityIsEnabledAd("position_test_bare"));
        assertTrue(activity.isAdBanner("position_test_banner"));
        assertFalse(activity.isAdBanner(EXIT));
        assertTrue(activity.isAdInsert(EXIT));
        assertTrue(activity.isAdVideo("position_test_video"));
        assertFalse(activity.isAdVideo(EXIT));
    }

    @Test
    public void logEventsGoToTheirHooks() {
        HookActivity activity = Robolectric.setupActivity(HookActivity.class);
        // Names are routed to hooks: levelstart to start, event_finish to end under the name
        // levelend, levelfail to fail, and shop to custom.
        activity.unityLogEvent("levelstart", "1");
        activity.unityLogEvent("event_finish", "2");
        activity.unityLogEvent("levelfail", "3");
        activity.unityLogEvent("shop", "4");
        LogEventMap map = activity.unityLogEventMap();
        map.put("item", "sword");
        // The map form goes to the custom hook even under the name levelstart.
        activity.unityLogEvent("levelstart", map);

        assertEquals(Arrays.asList("start levelstart 1", "end levelend 2", "fail levelfail 3", "custom shop 4",
                "custom levelstart {item=sword}"), activity.logged);
    }

    @Test
    public void firstBackShowsExitAdThenBackShowsToast() {
        BaseMainActivity activity = Robolectric.setupActivity(BaseMainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // The first back creates the exit ad and shows no toast.
        activity.dispatchKeyEvent(back);
        assertEquals(1, activity.getAdCount(AdResult.CREATE, EXIT));
        assertNull(ShadowToast.getLatestToast());

        // A second back creates no further exit ad and shows the press-again-to-exit toast
        // instead.
        activity.dispatchKeyEvent(back);
        assertEquals(1, activity.getAdCount(AdResult.CREATE, EXIT));
        assertEquals("再次点击退出游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeAfterLongPauseCreatesResumeAdUnlessVideoClosed() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();
        controller.pause();
        idleFor(ImplBaseMainActivity.AD_INSERT_RESUME_DELAY);
        // A pause of exactly AD_INSERT_RESUME_DELAY is not long enough for the resume ad.
        controller.resume();
        assertEquals(0, activity.getAdCount(AdResult.CREATE, RESUME));

        controller.pause();
        idleFor(ImplBaseMainActivity.AD_INSERT_RESUME_DELAY + 1);
        // One millisecond more is, so the pause must be strictly longer than the delay.
        controller.resume();
        assertEquals(1, activity.getAdCount(AdResult.CREATE, RESUME));

        // A closed video resets the pause time.
        controller.pause();
        idleFor(ImplBaseMainActivity.AD_INSERT_RESUME_DELAY + 1);
        // The video hook reports CLOSE, so resume then sees too short a pause and the RESUME count
        // stays at 1.
        activity.hookResult = AdResult.CLOSE;
        activity.unityShowAd("position_test_video", "Obj", "Fun");
        controller.resume();
        assertEquals(1, activity.getAdCount(AdResult.CREATE, RESUME));
    }

    @Test
    public void onExitConfirmsThroughSdkExit() {
        BaseMainActivity activity = Robolectric.setupActivity(BaseMainActivity.class);
        final boolean[] exit = new boolean[]{false};
        activity.onExit(new GameActivity.ExitCallback() {
            @Override
            public void result(boolean confirmed) {
                exit[0] = confirmed;
            }
        });
        // The callback ran before onExit returned, and with true.
        assertTrue(exit[0]);
    }

    @Test
    public void settlementStringsComeFromResources() {
        BaseMainActivity activity = Robolectric.setupActivity(BaseMainActivity.class);
        // Both the button text and the image name are read from the app's string resources.
        assertEquals("Continue", activity.unitySettlementContinueBtnText());
        assertEquals("mili_settlement_continue", activity.unitySettlementContinueImg());
    }
}
