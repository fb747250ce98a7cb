package com.prisalor.utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour with the given opacity, from 0 (clear) to 1 (solid).
     */
    public static int getTransparentColor(int color, float alpha) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A colour string such as "#RRGGBB" or "#AARRGGBB".
     */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
