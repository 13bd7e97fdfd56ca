package com.pritatec.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The launcher activity with placement and log hooks that a game would give it: each ad hook
 * reports hookResult and keeps the option it received; each log hook records its call.
 */
public class HookActivity extends BaseMainActivity {
    AdResult hookResult = AdResult.OPEN;
    AdOption lastOption;
    final List<String> logged = new ArrayList<>();

    @Override
    protected void createAdBanner(String adId, AdOption option, AdCallback callback) {
        lastOption = option;
        callback.result(hookResult);
    }

    @Override
    protected void createAdInsert(String adId, AdOption option, AdCallback callback) {
        lastOption = option;
        callback.result(hookResult);
    }

    @Override
    protected void logCustomEvent(String eventType, String data) {
        logged.add("custom " + eventType + " " + data);
    }

    @Override
    protected void logCustomEvent(String eventType, Map<String, String> data) {
        logged.add("custom " + eventType + " " + data);
    }

    @Override
    protected void logLevelstartEvent(String eventType, String data) {
        logged.add("start " + eventType + " " + data);
    }

    @Override
    protected void logLevelendEvent(String eventType, String data) {
        logged.add("end " + eventType + " " + data);
    }

    @Override
    protected void logLevelfailEvent(String eventType, String data) {
        logged.add("fail " + eventType + " " + data);
    }
}
