/*
 * Loads an image URL off the main thread. Each request goes to a two-thread pool, which first
 * checks an in-memory LRU cache. On a miss it downloads and decodes the image, rounds its corners
 * if asked, and caches the result. Every outcome, including a null on failure, is posted to the
 * callback on the main thread. Failed loads are not cached, so the next request for that URL tries
 * again. Both public overloads end in loadImage(ImageLoadParams).
 */
package com.prisalor.images.google.caching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images in the background, keeps recent ones in memory and hands them to the load
 * callback on the main thread.
 */
public class ImageFetcher {
    private static final String TAG = ImageFetcher.class.getSimpleName();
    /**
     * In milliseconds. It is applied to connecting and to reading separately, so one slow download
     * can take about 30 seconds before it fails.
     */
    private static final int TIMEOUT = 15000;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the process alive. Only two downloads run at once; further
     * requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "images");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The budget is 8 MiB counted in bitmap bytes. For example, a 1000x1000 ARGB_8888 bitmap takes
     * 4,000,000 bytes, so only two of those fit before the least recently used one is evicted.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public ImageFetcher(Context context) {
        mContext = context;
    }

    public void loadImage(final ImageLoadParams params) {
        // With no callback given, the default one puts the bitmap into the view if that view is an
        // ImageView.
        final DefaultImageLoadCallback callback = params.getLoadCallback() != null
                ? params.getLoadCallback() : new DefaultImageLoadCallback(mContext);
        // The prefix keeps the rounded and plain versions of one URL in separate cache entries.
        final String key = (params.isRounded() ? "rounded:" : "") + params.getUrl();
        mExecutor.execute(() -> {
            // The cache is checked on the worker thread. Two requests for the same uncached key
            // that are in flight together therefore each download, and the later put wins.
            Bitmap bitmap = mCache.get(key);
            if (bitmap == null) {
                bitmap = download(params.getUrl());
                if (bitmap != null && params.isRounded()) {
                    bitmap = roundCorners(bitmap);
                }
                if (bitmap != null) {
                    mCache.put(key, bitmap);
                }
            }
            final Bitmap result = bitmap;
            // The callback also runs when result is null, so it hears of failures as well.
            mMainHandler.post(() -> callback.onImageLoaded(params.getUrl(), result, params.getView()));
        });
    }

    public void loadImage(String url, ImageView view, DefaultImageLoadCallback callback, Drawable placeholder, int imageType) {
        // The placeholder is set at once on the calling thread, before any download starts.
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        ImageLoadParams params = new ImageLoadParams();
        params.setUrl(url);
        params.setView(view);
        params.setLoadCallback(callback);
        params.setImageType(imageType);
        loadImage(params);
    }

    public void loadRoundedImage(String url, ImageView view) {
        ImageLoadParams params = new ImageLoadParams();
        params.setUrl(url);
        params.setView(view);
        params.setRounded(true);
        loadImage(params);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 gives null without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which loadImage treats like
                // a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "Image not loaded: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap roundCorners(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is an eighth of the shorter side. For example, a 400x300 image gets
        // corners with a 37.5 px radius.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        // The shader paints the source only inside the rounded rectangle. The corners of the
        // ARGB_8888 output stay transparent.
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
