/*
 * Robolectric tests for the static UnityConnect calls: Umeng configuration and session tracking,
 * the account calls' replies, event posting, toasts and vibration. What the game agent hands on is
 * read back from the log under UMGameAgent.TAG, and Unity replies through UnityMessages.sent, both
 * per test.
 */
package com.SeltaLix.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.pritatec.sdk.BaseMainActivity;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityConnectTest {
    private BaseMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(BaseMainActivity.class);
    }

    /** What UMGameAgent handed on to MobclickAgent in this test. */
    private static List<String> handedOn() {
        // Each entry is one forwarded call as logged, for example "onResume" or "onEvent level
        // {stage=3}".
        return UnityMessages.logged(UMGameAgent.TAG);
    }

    @Test
    public void onCreateConfiguresUmengAndSessionFollowsResumeAndPause() {
        UnityConnect.onCreate();
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals("Mimo", UMConfigure.sChannel);

        UnityConnect.onResume();
        UnityConnect.onPause();
        // Order matters: init and setScenarioType come from onCreate, before the resume and pause
        // entries.
        assertEquals(Arrays.asList("init", "setScenarioType E_UM_GAME", "onResume", "onPause"), handedOn());
    }

    @Test
    public void accountCallsAnswerUnity() {
        UnityConnect.callSDKLogin("");
        UnityConnect.callSDKChangeAccount("");
        UnityConnect.callSDKExit("");

        assertEquals(Arrays.asList("NativeConnect.InvokeEvent: Login", "NativeConnect.InvokeEvent: ChangeAccount",
                "NativeConnect.InvokeEvent: Exit"), UnityMessages.sent());
        // The three account calls together produce just one agent entry, onProfileSignOff.
        assertEquals(Arrays.asList("onProfileSignOff"), handedOn());
    }

    @Test
    public void postEventHandsOnEventWithItsPairAndRejectsFewerParts() {
        UnityConnect.postEvent("level#stage#3");
        // "level#stage#3" splits on # into the event id level and the single pair stage=3.
        assertEquals(Arrays.asList("onEvent level {stage=3}"), handedOn());

        try {
            // With only two parts the value is missing, and the call is expected to throw
            // ArrayIndexOutOfBoundsException rather than post anything.
            UnityConnect.postEvent("level#stage");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void toastAndVibration() {
        UnityConnect.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is a duration in milliseconds as a decimal string: "120" gives a 120 ms
        // vibration.
        UnityConnect.vibrate("120");
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        UnityConnect.closeVibrate("");
        assertFalse(shadowOf(vibrator).isVibrating());

        try {
            // A non-numeric duration fails in parsing with NumberFormatException.
            UnityConnect.vibrate("long");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
