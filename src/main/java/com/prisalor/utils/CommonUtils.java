/*
 * Builds the state-list backgrounds used for list rows and tells whether the default locale lays
 * out text right to left.
 */
package com.prisalor.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.prisalor.model.UiSettings;

import java.util.Locale;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * A list row's background: the section colour, a shade darker on odd rows, and the button
     * colour while pressed.
     */
    public static StateListDrawable getListItemDrawable(UiSettings uiSettings, int position) {
        int normal = uiSettings.getSectionBGColor(false);
        if (position % 2 == 1) {
            // Odd rows keep 90% of each channel using integer division, so a channel of 255
            // becomes 229; Color.rgb sets full alpha, so the row is opaque.
            normal = Color.rgb(Color.red(normal) * 9 / 10, Color.green(normal) * 9 / 10, Color.blue(normal) * 9 / 10);
        }
        return getListItemDrawable(uiSettings.getButtonBgColor(), normal);
    }

    public static StateListDrawable getListItemDrawable(int pressedColor, int normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressedColor));
        // StateListDrawable uses the first entry that matches, so this empty state set has to stay
        // last or it would hide the pressed and selected states.
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * A clear overlay that darkens while pressed.
     */
    public static StateListDrawable getListItemNormalDrawable() {
        // 20% black: the alpha rounds to 51 of 255.
        return getListItemDrawable(ColorUtils.getTransparentColor(Color.BLACK, 0.2f), Color.TRANSPARENT);
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
