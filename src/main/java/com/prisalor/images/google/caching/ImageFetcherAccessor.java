/*
 * Creates one ImageFetcher when constructed and returns that same fetcher on every call, so its
 * users share one cache and one thread pool.
 */
package com.prisalor.images.google.caching;

import android.content.Context;

/**
 * Holds the app's one ImageFetcher.
 */
public class ImageFetcherAccessor {
    private final ImageFetcher mImageFetcher;

    public ImageFetcherAccessor(Context context) {
        mImageFetcher = new ImageFetcher(context);
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }
}
