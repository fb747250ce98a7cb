/*
 * Reads the member's username and type from the "membership" preferences file on every call, with
 * no copy kept in memory. The type defaults to 0 when nothing is stored.
 */
package com.prisalor.membership;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisalor.app.AppCore;
import com.prisalor.utils.StringUtils;

/**
 * The logged-in member, kept in shared preferences. A member is active while a username is stored.
 */
public class MembershipManager {
    private static final String PREFERENCES_NAME = "membership";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TYPE = "type";

    private static MembershipManager instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MembershipManager getInstance() {
        if (instance == null) {
            instance = new MembershipManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return AppCore.getInstance().getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isActive() {
        // A stored empty string counts as no member, the same as a missing key.
        return StringUtils.isNotEmpty(getUsername());
    }

    public String getUsername() {
        return getPreferences().getString(KEY_USERNAME, null);
    }

    public int getType() {
        return getPreferences().getInt(KEY_TYPE, 0);
    }
}
