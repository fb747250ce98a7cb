package com.prisalor.parser;

import org.json.JSONObject;

public class JsonParser extends JsonParserCommon {

    /**
     * True when the CMS asks for the links of an item to open outside the app.
     */
    public static boolean getNewSiteLinks(JSONObject json) {
        return getBooleanValue(json, "new_site_links");
    }
}
