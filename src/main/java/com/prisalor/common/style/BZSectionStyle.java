package com.prisalor.common.style;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.prisalor.model.UiSettings;
import com.prisalor.utils.ViewUtils;

/**
 * Styles a section header in the section colour, with text that stays readable on it.
 */
public class BZSectionStyle {
    private static BZSectionStyle instance;
    private final Context mContext;

    private BZSectionStyle(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BZSectionStyle getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new BZSectionStyle(context);
        }
        return instance;
    }

    public void apply(UiSettings uiSettings, TextView header, boolean hasBackground) {
        int backgroundColor = uiSettings.getSectionBGColor(hasBackground);
        header.setBackgroundColor(backgroundColor);
        header.setTextColor(Color.luminance(backgroundColor) > 0.5f ? Color.BLACK : Color.WHITE);
        if (ViewUtils.getDefaultFont(mContext) != null) {
            header.setTypeface(ViewUtils.getDefaultFont(mContext));
        }
    }
}
