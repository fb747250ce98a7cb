package com.prisalor.widgets;
/* SKELETON: replaced by the owner of this package. */
public class SmartWebView extends android.webkit.WebView {
    public SmartWebView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public void setEnableProgress(boolean b) { }
    public void setEnableTouching(boolean b) { }
    public void setExternalLinks(boolean b) { }
}
