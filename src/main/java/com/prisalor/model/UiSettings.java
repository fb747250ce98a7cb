/*
 * Parses four colour strings from the CMS JSON into ints, once, in the constructor. getString
 * throws JSONException on a missing key, and Color.parseColor throws IllegalArgumentException on a
 * colour it cannot read. A bad answer therefore fails when the object is built, not when a colour
 * is first used.
 */
package com.prisalor.model;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The colours of the app's screens.
 */
public class UiSettings {
    private final int sectionBGColor;
    private final int sectionBGColorOnBackground;
    private final int buttonBgColor;
    private final int buttonTextColor;

    public UiSettings(JSONObject json) throws JSONException {
        sectionBGColor = Color.parseColor(json.getString("section_bg_color"));
        sectionBGColorOnBackground = Color.parseColor(json.getString("section_bg_color_on_background"));
        buttonBgColor = Color.parseColor(json.getString("button_bg_color"));
        buttonTextColor = Color.parseColor(json.getString("button_text_color"));
    }

    /**
     * Over a background image the section takes its see-through colour.
     */
    public int getSectionBGColor(boolean hasBackground) {
        return hasBackground ? sectionBGColorOnBackground : sectionBGColor;
    }

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
