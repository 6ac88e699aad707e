package com.norbetro.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norbetro.city.CityDatabase;
import com.norbetro.model.City;

import java.util.List;

/**
 * Asks Android where the device is (the newest last known location of an enabled provider, else one
 * single update), the Geocoder for the address there, and finds the city row for that place (its
 * district first, then its city). No permission, provider, fix or address, or a place with no row,
 * counts as a failure. A cancelled request reports nothing. Answers come on the main thread.
 */
public class LocationRequester {

    /** How long a single update is waited for before the request fails. */
    private static final long FIX_TIMEOUT = 30 * 1000;

    private final Context context;
    private final LocationCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean requesting;
    private LocationManager updatesManager;
    private LocationListener updatesListener;
    /**
     * Runs on the main handler. It removes the listener first, so a late fix cannot start a second
     * lookup.
     */
    private final Runnable fixTimeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            answer(null);
        }
    };

    public LocationRequester(Context context, LocationCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void resume() {
        // A pending update listener or timeout from an earlier resume must not outlive the new
        // request.
        stopUpdates();
        // Set before any path can answer, because answer() drops everything while this is false.
        requesting = true;
        Location last = getLastKnownLocation(context);
        if (last != null) {
            locate(last);
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && hasPermission(context)) {
            for (String provider : manager.getProviders(true)) {
                // The passive provider only relays fixes that others request, so waiting on it
                // alone may never yield one.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Only the first enabled non-passive provider is asked. The return keeps the
                    // failure below from being sent as well.
                    requestSingleUpdate(manager, provider);
                    return;
                }
            }
        }
        // Reached with no location service, no permission, or no usable provider.
        answer(null);
    }

    public void cancel() {
        // Clearing the flag also silences an answer already posted or a lookup thread still
        // running.
        requesting = false;
        stopUpdates();
    }

    /** Ends a pending single update and its timeout. */
    private void stopUpdates() {
        handler.removeCallbacks(fixTimeout);
        if (updatesListener != null) {
            // updatesManager is set together with updatesListener, so it is non-null here.
            updatesManager.removeUpdates(updatesListener);
            updatesListener = null;
        }
    }

    private void requestSingleUpdate(LocationManager manager, String provider) {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Cancels the timeout, so the request cannot also fail after this fix arrives.
                stopUpdates();
                locate(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        updatesManager = manager;
        updatesListener = listener;
        // Posted after registering, so the timeout always has a listener to remove.
        handler.postDelayed(fixTimeout, FIX_TIMEOUT);
    }

    /** Looks the place up off the main thread. */
    private void locate(final Location location) {
        // Geocoder lookups block, and the database query runs here too, so neither may run on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = getAddress(context, location);
                // The district is tried first. The city name is the fallback when the district has
                // no row.
                City city = address != null ? findCity(address.getSubLocality()) : null;
                if (city == null && address != null) {
                    city = findCity(address.getLocality());
                }
                answer(city);
            }
        }).start();
    }

    /**
     * Every result goes through the main thread. Only the first one after resume reaches the
     * callback, since it clears requesting.
     */
    private void answer(final City city) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!requesting) {
                    return;
                }
                requesting = false;
                if (city != null) {
                    callback.onLocationFound(city);
                } else {
                    callback.onLocationFailed();
                }
            }
        });
    }

    private City findCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return CityDatabase.findCityByName(context, name, false);
    }

    /** The newest last known location of an enabled provider, or null (also without the permission). */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !hasPermission(context)) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Fixes are compared by time across all enabled providers, passive included, so the
            // newest one wins whatever its accuracy.
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        return newest;
    }

    /** The Geocoder's address at that location, or null. */
    public static Address getAddress(Context context, Location location) {
        if (location == null) {
            return null;
        }
        try {
            // Only one address is asked for. Network or service errors throw, and are reported as
            // no address.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean hasPermission(Context context) {
        // Either permission is enough; coarse alone still allows the lookup.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
