/*
 * Mutable request holder that callers fill through setters and ImageFetcher reads: the URL, the
 * target view, the rounded flag and an optional callback.
 */
package com.prisalor.images.google.caching;

import android.view.View;

/**
 * What ImageFetcher loads, where it goes and who hears of it.
 */
public class ImageLoadParams {
    private String url;
    private View view;
    private int imageType;
    private int imageScaleType;
    private int imageFormType;
    /**
     * Rounding also changes the cache key, so a rounded load and a plain load of the same URL are
     * fetched and cached separately.
     */
    private boolean rounded;
    /**
     * Null means ImageFetcher uses a new DefaultImageLoadCallback.
     */
    private DefaultImageLoadCallback loadCallback;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImageScaleType(int imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public void setImageFormType(int imageFormType) {
        this.imageFormType = imageFormType;
    }

    public boolean isRounded() {
        return rounded;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public DefaultImageLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setLoadCallback(DefaultImageLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
