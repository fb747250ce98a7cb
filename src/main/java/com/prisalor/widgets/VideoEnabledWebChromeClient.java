package com.prisalor.widgets;
/* SKELETON: replaced by the owner of this package. */
public class VideoEnabledWebChromeClient extends android.webkit.WebChromeClient {
    public VideoEnabledWebChromeClient(android.view.ViewGroup v) { }
}
