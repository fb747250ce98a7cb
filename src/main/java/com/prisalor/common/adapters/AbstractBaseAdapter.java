/*
 * Base for list adapters that gives subclasses a context, a row layout id, UI settings, a
 * localized inflater and the app-wide image fetcher. It also adds helpers for row background
 * drawables and for colouring several text views at once.
 */
package com.prisalor.common.adapters;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisalor.app.AppCore;
import com.prisalor.common.localization.BZLayoutInflater;
import com.prisalor.images.google.caching.ImageFetcher;
import com.prisalor.model.UiSettings;
import com.prisalor.utils.CommonUtils;

public abstract class AbstractBaseAdapter extends BaseAdapter {
    protected int mLayoutItemResourceId;

    protected Context mContext;
    protected BZLayoutInflater mInflater;
    protected ImageFetcher mImageFetcher;

    protected UiSettings mUiSettings;

    public AbstractBaseAdapter(Context context, int layoutItemResourceId, UiSettings uiSettings) {
        mContext = context;
        mLayoutItemResourceId = layoutItemResourceId;
        mUiSettings = uiSettings;

        mInflater = new BZLayoutInflater(mContext);
        // Taken from the AppCore singleton once, at construction, so the adapter keeps the fetcher
        // that was current at that moment.
        mImageFetcher = AppCore.getInstance().getImageFetcherAccessor().getImageFetcher();
    }

    protected StateListDrawable getListItemDrawable(int position) {
        return CommonUtils.getListItemDrawable(mUiSettings, position);
    }

    /**
     * Accepts any number of views; a null or empty array is skipped, otherwise each view gets the
     * same colour.
     */
    protected void setTextColorToView(int color, TextView... textView) {
        if (textView != null && textView.length > 0) {
            for (int i = 0; i < textView.length; i++) {
                textView[i].setTextColor(color);
            }
        }
    }
}
