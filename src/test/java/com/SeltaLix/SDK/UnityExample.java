package com.SeltaLix.SDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatec.sdk.BaseMainActivity;
import com.pritatec.sdk.LogEventMap;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Plays the game's Unity scripts: launches BaseMainActivity under Robolectric, then makes the calls
 * that the scripts make, one a line, from the file named by -Dcalls (default: unity-calls.txt).
 * A line is "AdsManager.method arg ...", "UnityConnect.method arg ..." or "activity.method arg ..."
 * (a method of UnityPlayer.currentActivity); "" is an empty argument and {key=value,...} a map
 * from unityLogEventMap(). "tap" taps the newest ad, as the player would. Prints each return value,
 * each message that Unity receives, each toast and what the game agent hands on to Umeng.
 * Run: mvn -B -q test -Dtest=UnityExample [-Dcalls=file]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private int unitySeen = 0;
    private int umengSeen = 0;
    private Toast lastToast = null;

    @Test
    public void play() throws Exception {
        Robolectric.setupActivity(BaseMainActivity.class);
        String path = System.getProperty("calls");
        BufferedReader calls = path == null
                ? new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/unity-calls.txt"), StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
        for (String line = calls.readLine(); line != null; line = calls.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line.split("\\s+"));
            } catch (InvocationTargetException e) {
                System.out.println("  throws " + e.getCause());
            }
            shadowOf(Looper.getMainLooper()).idle();
            printNews();
        }
    }

    private void call(String[] words) throws Exception {
        Activity activity = UnityPlayer.currentActivity;
        if (words[0].equals("tap")) {
            TextView ad = newestAd(activity.getWindow().getDecorView(), null);
            System.out.println(ad == null ? "  no ad to tap" : "  tapped");
            if (ad != null) {
                ad.performClick();
            }
            return;
        }
        String[] target = words[0].split("\\.");
        Class<?> type = target[0].equals("activity") ? activity.getClass()
                : Class.forName("com.SeltaLix.SDK." + target[0]);
        Object receiver = target[0].equals("activity") ? activity : null;
        Object[] args = new Object[words.length - 1];
        for (int i = 1; i < words.length; i++) {
            args[i - 1] = argument(words[i], (BaseMainActivity) activity);
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(target[1]) && fits(method.getParameterTypes(), args)) {
                Object result = method.invoke(receiver, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("  returns " + result);
                }
                return;
            }
        }
        System.out.println("  no such method");
    }

    private static Object argument(String word, BaseMainActivity activity) {
        if (word.equals("\"\"")) {
            return "";
        }
        if (word.startsWith("{") && word.endsWith("}")) {
            LogEventMap map = activity.unityLogEventMap();
            for (String pair : word.substring(1, word.length() - 1).split(",")) {
                String[] keyValue = pair.split("=", 2);
                map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            return map;
        }
        return word;
    }

    private static boolean fits(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (!parameters[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** The last ad placeholder in drawing order, or found when there is none below view. */
    private static TextView newestAd(View view, TextView found) {
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText()) && view.isShown()) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found = newestAd(group.getChildAt(i), found);
            }
        }
        return found;
    }

    /** Prints the messages after the first seen ones; returns how many are seen now. */
    private static int printAfter(List<String> messages, int seen, String prefix) {
        for (String message : messages.subList(seen, messages.size())) {
            System.out.println(prefix + message);
        }
        return messages.size();
    }

    private void printNews() {
        unitySeen = printAfter(UnityMessages.sent(), unitySeen, "  Unity <- ");
        umengSeen = printAfter(UnityMessages.logged(UMGameAgent.TAG), umengSeen, "  Umeng <- ");
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
