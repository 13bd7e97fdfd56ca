/*
 * Checks how an insert placement's option string becomes an AdOption, using HookActivity to keep
 * the option each creation receives.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdOptionTest {

    @Test
    public void hooksReceiveOptionsThatFollowTheCreateCount() {
        HookActivity activity = Robolectric.setupActivity(HookActivity.class);

        // insert:test_option_id?fullclick>01?enable>110?layout>a,b?close>0?error>oops?delay>
        activity.unityShowAd("position_test_options", "Obj", "Fun");
        AdOption option = activity.lastOption;
        assertFalse(option.isFullclick());
        assertTrue(option.isCounterEnabled());
        assertEquals("a", option.getCounterLayout());
        assertFalse(option.isManualClose());
        assertEquals(0, option.createDelayMillion());
        assertEquals("oops", option.getErrorString());

        // The same AdOption object changes with each creation: fullclick>01 is read one digit per
        // creation, 0 then 1; layout a,b gives a then b; and enable>110 turns false on the third.
        activity.unityShowAd("position_test_options", "Obj", "Fun");
        assertTrue(option.isFullclick());
        assertEquals("b", option.getCounterLayout());
        activity.unityShowAd("position_test_options", "Obj", "Fun");
        assertFalse(option.isCounterEnabled());

        // banner:test_banner_id, with no options.
        activity.unityShowAd("position_test_banner", "Obj", "Fun");
        // A placement with no options gets the defaults: full click and manual close on, empty
        // counter layout and empty error text.
        option = activity.lastOption;
        assertTrue(option.isFullclick());
        assertEquals("", option.getCounterLayout());
        assertTrue(option.isManualClose());
        assertEquals("", option.getErrorString());
    }
}
