package com.prisalor.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A web view that can show a progress spinner while a page loads, ignore touches, and open the
 * links it is given in an outside app.
 */
public class SmartWebView extends WebView {

    private boolean mEnableProgress = true;
    private boolean mEnableTouching = true;
    private boolean mExternalLinks = false;
    private ProgressBar mProgressBar;

    public SmartWebView(Context context) {
        this(context, null);
    }

    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mEnableProgress) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            // Also reached from the WebResourceRequest form on newer systems.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!mExternalLinks) {
                    return false;
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                return true;
            }
        });
    }

    public void setEnableProgress(boolean enable) {
        mEnableProgress = enable;
        if (!enable) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * With touching off the page neither scrolls nor follows links; touch listeners still run.
     */
    public void setEnableTouching(boolean enable) {
        mEnableTouching = enable;
    }

    /**
     * True opens the links of the page in an outside app, false follows them in this view.
     */
    public void setExternalLinks(boolean externalLinks) {
        mExternalLinks = externalLinks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mEnableTouching && super.onTouchEvent(event);
    }
}
