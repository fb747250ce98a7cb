/*
 * Reads and writes long values in one private shared-preferences file. apply writes to disk in the
 * background, but a read in the same process right after a save already sees the new value.
 */
package com.prisalor.storage;

import android.content.Context;

/**
 * Small values kept in the app's shared preferences.
 */
public class CachingManager {
    private static final String PREFERENCES_NAME = "caching_manager";

    public long getFromSharedPreferences(Context context, String key, long defValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public void saveInSharedPreferences(Context context, long value, String key) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
