package com.prisalor.model;

import org.json.JSONObject;

/**
 * One tab of the app, as the CMS lists it. A blank tab fills an empty cell.
 */
public class Tab {
    private String id;
    private String label = "";
    private boolean customDesign;
    private String tabText;
    private boolean showText;
    private String navBanner;

    public Tab() {
    }

    public Tab(JSONObject json) {
        id = json.optString("id");
        label = json.optString("title");
        customDesign = json.optBoolean("custom_design");
        tabText = json.optString("tab_text");
        showText = json.optBoolean("show_text", true);
        navBanner = json.optString("nav_banner");
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasCustomDesign() {
        return customDesign;
    }

    /**
     * The tab's own text colour, used when it has a custom design.
     */
    public String getTabText() {
        return tabText;
    }

    public boolean isShowText() {
        return showText;
    }

    /**
     * The banner image's path on the CMS host.
     */
    public String getNavBanner() {
        return navBanner;
    }
}
