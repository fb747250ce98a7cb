package com.prisalor.utils;
/* SKELETON: replaced by the owner of this package. */
public final class WebUtils {
    public static void setDescription(android.webkit.WebView w, String html) { }
}
