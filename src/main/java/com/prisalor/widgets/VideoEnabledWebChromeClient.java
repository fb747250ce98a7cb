package com.prisalor.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows the full-screen view of a web page's video on top of the given view group.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private final ViewGroup mContent;
    private View mCustomView;
    private CustomViewCallback mCallback;

    public VideoEnabledWebChromeClient(ViewGroup content) {
        mContent = content;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // only one full-screen view at a time
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCallback = callback;
        mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mContent.removeView(mCustomView);
        mCustomView = null;
        mCallback.onCustomViewHidden();
        mCallback = null;
    }
}
