package com.prisalor.utils;

import android.webkit.WebView;

public class WebUtils {

    /**
     * Shows an HTML description in the web view.
     */
    public static void setDescription(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
