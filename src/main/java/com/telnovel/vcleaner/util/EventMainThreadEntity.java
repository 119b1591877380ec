package com.telnovel.vcleaner.util;

import java.util.HashMap;
import java.util.Map;

/**
 * An event posted on the EventBus and received in onEventMainThread: an action name and its
 * values by key.
 */
public class EventMainThreadEntity {
    private String action;
    private final Map<String, Object> values = new HashMap<>();

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value under key as a long, or defaultValue when there is none or it is not a number.
     */
    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return defaultValue;
    }
}
