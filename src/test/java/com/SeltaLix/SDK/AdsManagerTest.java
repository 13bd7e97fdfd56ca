/*
 * Robolectric tests that make the static AdsManager calls Unity makes, against a freshly launched
 * BaseMainActivity, and check the permission request, the banner container's placement and
 * visibility, and the replies sent to Unity. Each test calls AdsManager.onCreate first, because
 * SDK readiness and the Bannerlayout container are set up there. sdkNotReady clears MimoSdk's
 * ready flag afterwards, which is the only way the not-ready branches can be reached once onCreate
 * has run init.
 */
package com.SeltaLix.SDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.pritatec.sdk.BaseMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * Unity replies are logged as "object.method: message"; these are the three the video and
     * block tests expect.
     */
    private static final String VIDEO_TRUE = "NativeConnect.InvokeEvent: Video|True";
    private static final String VIDEO_FALSE = "NativeConnect.InvokeEvent: Video|False";
    private static final String BLOCK = "NativeConnect.InvokeEvent: Block";

    private BaseMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(BaseMainActivity.class);
    }

    /** The newest view in the group, which is where an ad placeholder goes. */
    private static View newest(ViewGroup group) {
        // The tests tap the newest child of the decor view, expecting the interstitial placeholder
        // to be added there last.
        return group.getChildAt(group.getChildCount() - 1);
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private static void sdkNotReady() {
        // Writes MimoSdk's private flag by reflection; in MimoSdk only init changes it, and only
        // to true.
        ReflectionHelpers.setStaticField(MimoSdk.class, "sReady", false);
    }

    @Test
    public void onCreateInitsSdkAsksForPermissionsAndAddsBottomBanner() {
        AdsManager.onCreate();

        assertTrue(MimoSdk.isSdkReady());
        // Expected: request code 0, exactly these three permissions in this order, and the banner
        // container bottom-aligned, full width and directly inside the content view.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}, request.requestedPermissions);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) AdsManager.Bannerlayout.getLayoutParams();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertSame(activity.findViewById(android.R.id.content), AdsManager.Bannerlayout.getParent());

        // With all three granted, nothing is asked.
        BaseMainActivity granted = Robolectric.setupActivity(BaseMainActivity.class);
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // onCreate takes no activity argument; a null last request on granted shows it acted on
        // the activity launched just above and asked for nothing.
        AdsManager.onCreate();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void showBannerShowsAdInVisibleContainerAndClickHidesIt() {
        AdsManager.onCreate();
        // With readiness cleared, showBanner must add nothing to the container.
        sdkNotReady();
        AdsManager.showBanner("");
        assertEquals(0, AdsManager.Bannerlayout.getChildCount());

        // A second onCreate runs init again, restoring readiness for the positive case.
        AdsManager.onCreate();
        AdsManager.showBanner("");
        assertEquals(View.VISIBLE, AdsManager.Bannerlayout.getVisibility());
        TextView banner = (TextView) AdsManager.Bannerlayout.getChildAt(0);
        assertEquals("AD", banner.getText().toString());

        // A banner tap is reported as an ad click, and the whole container is expected to become
        // INVISIBLE.
        banner.performClick();
        assertEquals(View.INVISIBLE, AdsManager.Bannerlayout.getVisibility());
    }

    @Test
    public void hideBannerHidesContainerUntilNextShowBanner() {
        AdsManager.onCreate();
        AdsManager.showBanner("");
        AdsManager.hideBanner("");
        assertEquals(View.INVISIBLE, AdsManager.Bannerlayout.getVisibility());

        // hideBanner's hiding lasts only until the next showBanner makes the container visible
        // again.
        AdsManager.showBanner("");
        assertEquals(View.VISIBLE, AdsManager.Bannerlayout.getVisibility());
    }

    @Test
    public void showVideoTellsUnityTrueOnDismissAndFalseWhenSdkNotReady() {
        AdsManager.onCreate();
        AdsManager.showVideo("");
        // Nothing goes to Unity while the ad is on screen; the True reply comes only from the
        // dismissing tap, after which getVideo_State reports true.
        assertEquals(Collections.emptyList(), UnityMessages.sent());
        newest(decor()).performClick();
        assertEquals(Arrays.asList(VIDEO_TRUE), UnityMessages.sent());
        assertTrue(AdsManager.getVideo_State(""));

        sdkNotReady();
        // When the SDK is not ready, showVideo replies False at once instead of showing anything.
        AdsManager.showVideo("");
        assertEquals(Arrays.asList(VIDEO_TRUE, VIDEO_FALSE), UnityMessages.sent());
    }

    @Test
    public void showBlockTellsUnityOnDismissAndOnlyEmptyArgumentWhenSdkNotReady() {
        AdsManager.onCreate();
        AdsManager.showBlock("level");
        // With a ready SDK, Block is sent only once the interstitial is dismissed by the tap.
        newest(decor()).performClick();
        assertEquals(Arrays.asList(BLOCK), UnityMessages.sent());

        sdkNotReady();
        // Not ready with a non-empty argument: no reply at all.
        AdsManager.showBlock("level");
        assertEquals(Arrays.asList(BLOCK), UnityMessages.sent());
        // showBlock("") and onPause between them must add exactly two more Block replies, three in
        // all.
        AdsManager.showBlock("");
        AdsManager.onPause();
        assertEquals(Arrays.asList(BLOCK, BLOCK, BLOCK), UnityMessages.sent());
    }

    @Test
    public void onDestroyRecyclesBannerAndSurvivesNoBanner() {
        AdsManager.onCreate();
        AdsManager.showBanner("");
        AdsManager.onDestroy();
        // onDestroy is expected to leave the banner container with no children.
        assertEquals(0, AdsManager.Bannerlayout.getChildCount());

        // With the banner worker field nulled by reflection, a second onDestroy must not throw;
        // the test passes just by returning.
        ReflectionHelpers.setStaticField(AdsManager.class, "bannerAdWorker", null);
        AdsManager.onDestroy();
    }
}
