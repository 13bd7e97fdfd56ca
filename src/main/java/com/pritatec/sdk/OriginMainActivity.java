/*
 * Adds nothing; sits between GameActivity and ImplBaseMainActivity.
 */
package com.pritatec.sdk;

import com.SeltaLix.SDK.GameActivity;

public class OriginMainActivity extends GameActivity {
}
