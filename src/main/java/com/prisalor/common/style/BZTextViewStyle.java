/*
 * Sets a TextView's text colour and, when ViewUtils supplies a default font, its typeface too. One
 * shared instance serves every caller.
 */
package com.prisalor.common.style;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.prisalor.utils.ViewUtils;

/**
 * Styles texts in a colour and the app's font.
 */
public class BZTextViewStyle {
    private static final BZTextViewStyle INSTANCE = new BZTextViewStyle();

    public static BZTextViewStyle getInstance(Context context) {
        return INSTANCE;
    }

    public void apply(int textColor, TextView textView) {
        textView.setTextColor(textColor);
        Typeface font = ViewUtils.getDefaultFont(textView.getContext());
        // A null font leaves the view's current typeface as it is.
        if (font != null) {
            textView.setTypeface(font);
        }
    }
}
