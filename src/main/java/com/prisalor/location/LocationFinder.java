/*
 * Asks the GPS and network providers for updates, remembers the latest fix and passes every fix to
 * each added listener. Until a fix arrives, getCurrentLocation falls back to the providers' last
 * known locations, GPS first. A provider that is missing or not permitted is logged and skipped
 * instead of raising an error.
 */
package com.prisalor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the device's location with the GPS and network providers and hands each fix to the
 * added listeners.
 */
public class LocationFinder implements LocationListener {
    private static final String TAG = LocationFinder.class.getSimpleName();
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Updates come at most once per minute and only after a move of 50 metres.
     */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 50;

    private final LocationManager mLocationManager;
    /**
     * The copy-on-write list lets listeners be added from any thread while a fix is being
     * dispatched.
     */
    private final List<LocationListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because fixes are written on the main thread and getCurrentLocation may be called
     * from another thread.
     */
    private volatile Location mCurrentLocation;

    public LocationFinder(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void addLocationListener(LocationListener listener) {
        mListeners.add(listener);
    }

    /**
     * The last fix received, else the last known location of a provider, else null.
     */
    public Location getCurrentLocation() {
        if (mCurrentLocation != null) {
            return mCurrentLocation;
        }
        // Stops at the first provider that has a location, even if an older one, so GPS wins over
        // network whenever it has any location.
        for (String provider : PROVIDERS) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "No location from " + provider, e);
            }
        }
        return null;
    }

    public void startSearching() {
        for (String provider : PROVIDERS) {
            try {
                // Passing the main looper means onLocationChanged runs on the main thread,
                // whichever thread called startSearching.
                mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "No location updates from " + provider, e);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest fix from either provider replaces the stored one, whether or not it is more
        // accurate.
        mCurrentLocation = location;
        for (LocationListener listener : mListeners) {
            listener.onLocationChanged(location);
        }
    }
}
