/*
 * Methods prefixed unity wrap ImplBaseMainActivity's ad, enablement and logging calls, and ad
 * outcomes go back through UnityPlayer.UnitySendMessage as position|code. The class also adds a
 * double-press back exit and routes the inherited onExit through sdkExit.
 */
package com.pritatec.sdk;

import android.view.KeyEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class BaseMainActivity extends ImplBaseMainActivity {

    public void unityShowAd(final String position, final String objName, final String funName) {
        createAdOnUiThread(position, new AdCallback() {

            // A one-element array lets the anonymous callback change the flag across calls; it
            // starts true and only an ERROR clears it.
            final Boolean[] succeeded = new Boolean[]{true};

            @Override
            public void result(AdResult result) {
                switch (result) {
                    // ERROR has no break, so it falls through into the send below with code 1;
                    // UNDEFINED and CLOSE send 0 unless an earlier ERROR cleared the flag. For
                    // position p an error sends p|1.
                    case ERROR:
                        succeeded[0] = false;
                    case UNDEFINED:
                    case CLOSE:
                        String send = String.format("%s|%d", position, succeeded[0] ? 0 : 1);
                        UnityPlayer.UnitySendMessage(objName, funName, send);
                        break;
                    // CREATE and OPEN send nothing.
                    default:
                        break;
                }
            }
        });
    }

    public boolean unityIsEnabledAd(String position) {
        return isAdEnabled(position);
    }

    public LogEventMap unityLogEventMap() {
        return new LogEventMap();
    }

    public void unityLogEvent(String eventType, String data) {
        logEvent(eventType, data);
    }

    public void unityLogEvent(String eventType, LogEventMap map) {
        logEvent(eventType, map);
    }

    // 是否退出
    private long exitTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        long curTime = System.currentTimeMillis();
        // exitTime starts at 0, so the first back press always shows the toast and opens a 3000 ms
        // window, and a second press inside that window ends the process. dispatchKeyEvent in
        // ImplBaseMainActivity can stop a press before it reaches this method.
        if (curTime > exitTime) {
            Toast.makeText(this, "再次点击退出游戏", Toast.LENGTH_SHORT).show();
            exitTime = curTime + 3 * 1000;
        } else {
            System.exit(0);
        }
        return false;
    }

    @Override
    public void onExit(final ExitCallback callback) {
        // The default sdkExit reports UNDEFINED, so without an override the callback gets true at
        // once; OPEN waits for a later result.
        sdkExit(new AdCallback() {
            @Override
            public void result(AdResult result) {
                switch (result) {
                    case OPEN:
                        break;
                    case ERROR:
                    case UNDEFINED:
                    case CLOSE:
                        callback.result(true);
                        break;
                }
            }
        });
    }

    public String unitySettlementContinueBtnText() {
        return Utils.GetResString(this, R.string.mili_settlement_continue_btntext);
    }

    public String unitySettlementContinueImg() {
        return Utils.GetResString(this, R.string.mili_settlement_continue_img);
    }
}
