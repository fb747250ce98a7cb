package com.prisalor.images.google.caching;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Hears of a finished load on the main thread; by default shows the image in its ImageView.
 */
public class DefaultImageLoadCallback {
    protected final Context mContext;

    public DefaultImageLoadCallback(Context context) {
        mContext = context;
    }

    /**
     * The bitmap is null when the download failed.
     */
    public void onImageLoaded(String url, Bitmap bitmap, View view) {
        if (bitmap != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }
}
