package com.galviza.ad.yoads.utils;

import org.json.JSONObject;

/**
 * Reads fields of the ad server's answers.
 */
public class JsonUtils {

    /** The field as text, or "" when it is missing or null. */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /** The field as a boolean (true/false or "true"/"false"), or null when missing or not one. */
    public static Boolean getBoolean(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }
}
