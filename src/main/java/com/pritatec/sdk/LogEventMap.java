package com.pritatec.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * An event's data, filled by Unity through put and handed to logEvent.
 */
public class LogEventMap {
    private Map<String, String> mMap = new HashMap<>();

    public void put(String key, String value) {
        mMap.put(key, value);
    }

    public Map<String, String> toMap() {
        return mMap;
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
