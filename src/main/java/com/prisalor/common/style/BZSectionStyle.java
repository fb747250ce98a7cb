/*
 * Colours a section header with the section background from UiSettings, then picks black or white
 * text by that colour's luminance and hands it to BZTextViewStyle, which also sets the app font.
 */
package com.prisalor.common.style;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.prisalor.model.UiSettings;

/**
 * Styles a section header in the section colour, with text that stays readable on it.
 */
public class BZSectionStyle {
    private static final BZSectionStyle INSTANCE = new BZSectionStyle();

    /**
     * The context is ignored; every caller gets the same shared instance.
     */
    public static BZSectionStyle getInstance(Context context) {
        return INSTANCE;
    }

    public void apply(UiSettings uiSettings, TextView header, boolean hasBackground) {
        int backgroundColor = uiSettings.getSectionBGColor(hasBackground);
        header.setBackgroundColor(backgroundColor);
        // Luminance above 0.5 gets black text, anything else white. For example, pure red has a
        // luminance of about 0.21, so it gets white.
        BZTextViewStyle.getInstance(header.getContext())
                .apply(Color.luminance(backgroundColor) > 0.5f ? Color.BLACK : Color.WHITE, header);
    }
}
