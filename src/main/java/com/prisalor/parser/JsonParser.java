package com.prisalor.parser;
/* SKELETON: replaced by the owner of this package. */
public class JsonParser extends JsonParserCommon {
    public static boolean getNewSiteLinks(org.json.JSONObject json) { return false; }
}
