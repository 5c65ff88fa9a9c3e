package com.melderel.ev.utils;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one shared instance serves all callers.
     */
    private static final Gson gson = new Gson();

    /**
     * Throws JsonSyntaxException when the text is not valid JSON for the class.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        // A null or empty string gives null, not an exception.
        return gson.fromJson(json, clazz);
    }
}
