/*
 * Static readers over json-simple's map-based objects. A missing or wrongly typed value gives a
 * default instead of an exception, except in the array and object getters, which cast.
 */
package com.jalrivan.tumblrdownloader.codec;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads typed fields out of json-simple objects. A missing key gives null, 0 or false.
 */
public class JsonFields {

    public static Object parse(String text) throws ParseException {
        return new JSONParser().parse(text);
    }

    public static String getString(JSONObject json, String key) {
        Object value = json.get(key);
        // Any non-null value becomes its toString, so the number 5 gives "5".
        return value == null ? null : value.toString();
    }

    public static long getLong(JSONObject json, String key) {
        Object value = json.get(key);
        // Any Number is narrowed to long, so 2.9 gives 2, while the string "7" gives 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        // True only for a JSON true; the string "true" gives false.
        return Boolean.TRUE.equals(json.get(key));
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        // Null for a missing key; a value of another type throws ClassCastException.
        return (JSONArray) json.get(key);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return (JSONObject) json.get(key);
    }
}
