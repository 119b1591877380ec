package com.telnovel.vcleaner.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * JSON to objects and back through Gson.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    /**
     * Reads a UTF-8 JSON file into an object; null when the file is missing, empty or not valid.
     */
    public static <T> T parseJsonObject(File file, Class<T> clazz) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, clazz);
        } catch (IOException | JsonParseException e) {
            LogUtils.e(TAG, "parse " + file + ": " + e);
            return null;
        }
    }

    /**
     * Parses a JSON string into an object; null when the string is null, empty or not valid.
     */
    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "parse: " + e);
            return null;
        }
    }

    public static String object2String(Object object, Type type) {
        return GSON.toJson(object, type);
    }
}
