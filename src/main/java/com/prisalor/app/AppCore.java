/*
 * Keeps one AppCore, built by init from CoreApplication.onCreate; getInstance returns null until
 * then. The constructor loads the settings, builds the image fetcher and location finder and
 * records whether this is the first run, while the DBHelper is created on first use.
 * downloadTabsIfEmpty fetches the tabs from the CMS in the background and swaps them in whole. It
 * then broadcasts ACTION_TABS_UPDATED inside the app's own package so receivers can read getTabs
 * again.
 */
package com.prisalor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.prisalor.api.network.AppHttpUtils;
import com.prisalor.common.entities.AppSettings;
import com.prisalor.images.google.caching.ImageFetcherAccessor;
import com.prisalor.location.LocationFinder;
import com.prisalor.messages.DBHelper;
import com.prisalor.model.Tab;
import com.prisalor.storage.CachingManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the app-wide parts: context, settings, device size, image fetcher, location finder,
 * caching manager, database helper and the app's tabs.
 */
public class AppCore {
    private static final String TAG = AppCore.class.getSimpleName();
    /**
     * Broadcast sent when the tabs have been downloaded.
     */
    public static final String ACTION_TABS_UPDATED = "tabs_updated";
    private static final String PREF_LAUNCHED = "app_launched";

    private static AppCore instance;

    private final Context mContext;
    private final AppSettings mAppSettings;
    private final ImageFetcherAccessor mImageFetcherAccessor;
    private final LocationFinder mLocationFinder;
    private final CachingManager mCachingManager = new CachingManager();
    private final boolean mFirstLaunched;
    private DBHelper mDbHelper;
    /**
     * The list is replaced as a whole rather than changed in place, and the field is volatile, so
     * a reader on any thread sees either the empty list or a complete download.
     */
    private volatile List<Tab> mTabs = Collections.emptyList();
    /**
     * True while a tabs request is in flight. Both callbacks clear it, so after a failure the next
     * call tries again.
     */
    private boolean mDownloadingTabs;
    /**
     * Volatile so a flag set on one thread is seen when CoreApplication reads and clears it on the
     * main thread.
     */
    private volatile boolean mCheckCampaignOnResume;

    private AppCore(Context context) {
        mContext = context;
        mAppSettings = AppSettings.load(context);
        mImageFetcherAccessor = new ImageFetcherAccessor(context);
        mLocationFinder = new LocationFinder(context);
        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The preference is absent only before the first construction on this install, so the flag
        // is true then and false on every later start. apply writes the preference in the
        // background.
        mFirstLaunched = !preferences.getBoolean(PREF_LAUNCHED, false);
        preferences.edit().putBoolean(PREF_LAUNCHED, true).apply();
    }

    static void init(Context context) {
        instance = new AppCore(context);
    }

    public static AppCore getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return mContext;
    }

    public AppSettings getAppSettings() {
        return mAppSettings;
    }

    public int getDeviceWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getDeviceHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Read on each call, so width and height follow the current configuration; for example, they
     * swap on rotation.
     */
    private DisplayMetrics getDisplayMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public ImageFetcherAccessor getImageFetcherAccessor() {
        return mImageFetcherAccessor;
    }

    public LocationFinder getLocationFinder() {
        return mLocationFinder;
    }

    public CachingManager getCachingManager() {
        return mCachingManager;
    }

    /**
     * Synchronized so concurrent first calls share one DBHelper instead of each creating one.
     */
    public synchronized DBHelper getDbHelper() {
        if (mDbHelper == null) {
            mDbHelper = new DBHelper(mContext);
        }
        return mDbHelper;
    }

    public List<Tab> getTabs() {
        return mTabs;
    }

    /**
     * Fetches the tabs from the CMS when none are held; ACTION_TABS_UPDATED is broadcast once they
     * arrive.
     */
    public synchronized void downloadTabsIfEmpty() {
        // Skips when tabs are held or a request is already running, so repeated foreground events
        // send at most one request at a time.
        if (!mTabs.isEmpty() || mDownloadingTabs) {
            return;
        }
        mDownloadingTabs = true;
        AppHttpUtils.executePostRequest("tabs.php?app_code=" + mAppSettings.getAppCode(), null, null,
                new AsyncCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONArray array = new JSONArray(result);
                            List<Tab> tabs = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                tabs.add(new Tab(array.getJSONObject(i)));
                            }
                            // Assigned only after every element has parsed. A malformed answer
                            // leaves the old list and sends no broadcast.
                            mTabs = tabs;
                            // setPackage keeps the broadcast inside this app.
                            mContext.sendBroadcast(new Intent(ACTION_TABS_UPDATED).setPackage(mContext.getPackageName()));
                        } catch (JSONException e) {
                            Log.e(TAG, "Bad tabs answer", e);
                        }
                        mDownloadingTabs = false;
                    }

                    @Override
                    public void onError(String errorMessage, Throwable e) {
                        Log.e(TAG, "Tabs not loaded: " + errorMessage, e);
                        mDownloadingTabs = false;
                    }
                }, true);
    }

    public boolean isAppCodeLive(String appCode) {
        // A null appCode throws NullPointerException, and the comparison is case-sensitive.
        return appCode.equals(mAppSettings.getAppCode());
    }

    /**
     * True during the app's first run on the device.
     */
    public boolean isFirstLaunched() {
        return mFirstLaunched;
    }

    public void setCheckCampaignOnResume(boolean checkCampaignOnResume) {
        mCheckCampaignOnResume = checkCampaignOnResume;
    }

    public boolean isCheckCampaignOnResume() {
        return mCheckCampaignOnResume;
    }
}
