package com.prisalor.parser;
import org.json.JSONException;
import org.json.JSONObject;
/* SKELETON: replaced by the owner of this package. */
public class JsonParserCommon {
    public static String getValue(JSONObject j, String k) throws JSONException { return null; }
    public static String getStringValue(JSONObject j, String k) { return null; }
    public static int getIntValue(JSONObject j, String k) { return 0; }
    public static long getLongValue(JSONObject j, String k) { return 0; }
    public static float getFloatValue(JSONObject j, String k) { return 0; }
    public static boolean getBooleanValue(JSONObject j, String k) { return false; }
}
