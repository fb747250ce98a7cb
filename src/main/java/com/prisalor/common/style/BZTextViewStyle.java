package com.prisalor.common.style;

import android.content.Context;
import android.widget.TextView;

import com.prisalor.utils.ViewUtils;

/**
 * Styles texts in a colour and the app's font.
 */
public class BZTextViewStyle {
    private static BZTextViewStyle instance;
    private final Context mContext;

    private BZTextViewStyle(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BZTextViewStyle getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new BZTextViewStyle(context);
        }
        return instance;
    }

    public void apply(int textColor, TextView textView) {
        textView.setTextColor(textColor);
        if (ViewUtils.getDefaultFont(mContext) != null) {
            textView.setTypeface(ViewUtils.getDefaultFont(mContext));
        }
    }
}
