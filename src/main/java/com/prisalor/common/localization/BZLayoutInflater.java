package com.prisalor.common.localization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the app's layouts; with a root the view is added to it.
 */
public class BZLayoutInflater {
    private final LayoutInflater mInflater;

    public BZLayoutInflater(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public View inflate(int layoutId, ViewGroup root) {
        return mInflater.inflate(layoutId, root);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return new BZLayoutInflater(context).inflate(layoutId, root);
    }
}
