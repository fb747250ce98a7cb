package com.prisalor.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getters shared by the JSON parsers. A missing key and a JSON null read the same: null from
 * getValue, "" from getStringValue, 0 from the number getters and false from getBooleanValue.
 */
public class JsonParserCommon {

    /**
     * The value as text, or null when the key is missing or null.
     */
    public static String getValue(JSONObject json, String key) throws JSONException {
        if (json.isNull(key)) {
            return null;
        }
        return json.getString(key);
    }

    /**
     * The value as text, or "" when the key is missing or null.
     */
    public static String getStringValue(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    // The CMS sends numbers either as JSON numbers or as text, e.g. 5 or "5"; both read the same.
    public static int getIntValue(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public static long getLongValue(JSONObject json, String key) {
        return json.optLong(key, 0);
    }

    public static float getFloatValue(JSONObject json, String key) {
        return (float) json.optDouble(key, 0);
    }

    /**
     * Flags come as true, 1, "1" or "true"; anything else, a missing key included, is false.
     */
    public static boolean getBooleanValue(JSONObject json, String key) {
        final String value = getStringValue(json, key);
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}
