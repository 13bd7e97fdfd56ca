/*
 * Checks the launch path: the package's launcher intent must name BaseMainActivity, and launching
 * it must put a UnityPlayer first in the content view, register the activity as both
 * UnityPlayer.currentActivity and GameActivity.Instance, show no action bar and carry the
 * FireBalls app name.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.SeltaLix.SDK.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsUnityPlayerAndSetsCurrentActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BaseMainActivity.class.getName(), launch.getComponent().getClassName());

        // Building with the launch intent starts the activity as the system would, with setup
        // running create, start and resume before the checks.
        BaseMainActivity activity = Robolectric.buildActivity(BaseMainActivity.class, launch).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, GameActivity.Instance);
        assertNull(activity.getActionBar());
        assertEquals("FireBalls", activity.getString(com.SeltaLix.FireBalls.R.string.app_name));
    }
}
