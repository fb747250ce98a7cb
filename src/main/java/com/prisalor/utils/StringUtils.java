/*
 * Null-safe text checks built on TextUtils.isEmpty, where null and "" both count as empty but a
 * blank " " does not.
 */
package com.prisalor.utils;

import android.text.TextUtils;
import android.util.Patterns;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isCorrectEmail(String text) {
        return isNotEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * True when any of the texts is null or empty.
     */
    public static boolean checkTextFieldsOnEmpty(String... texts) {
        // Returns at the first empty text; with no arguments it returns false.
        for (String text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }
}
