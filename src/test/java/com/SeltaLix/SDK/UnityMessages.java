package com.SeltaLix.SDK;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What Unity received so far in this test, as "object.method: message".
 */
public class UnityMessages {
    public static List<String> sent() {
        return logged(UnityPlayer.TAG);
    }

    /** The messages logged under tag so far in this test. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
