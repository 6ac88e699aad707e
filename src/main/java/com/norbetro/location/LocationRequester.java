package com.norbetro.location;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.city.CityDatabase;
import com.norbetro.model.City;

import standin.DeviceLocation;

/**
 * Asks the device where it is and finds the city row for that place (its district first, then its
 * city); a place with no row counts as a failure. A cancelled request reports nothing.
 */
public class LocationRequester {

    private final Context context;
    private final LocationCallback callback;
    private boolean requesting;

    public LocationRequester(Context context, LocationCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void resume() {
        requesting = true;
        DeviceLocation.requestLocation(new DeviceLocation.Listener() {
            @Override
            public void onLocated(DeviceLocation.Place place) {
                if (!requesting) {
                    return;
                }
                requesting = false;
                City city = findCity(place.district);
                if (city == null) {
                    city = findCity(place.city);
                }
                if (city != null) {
                    callback.onLocationFound(city);
                } else {
                    callback.onLocationFailed();
                }
            }

            @Override
            public void onFailed() {
                if (!requesting) {
                    return;
                }
                requesting = false;
                callback.onLocationFailed();
            }
        });
    }

    public void cancel() {
        requesting = false;
    }

    private City findCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return CityDatabase.findCityByName(context, name, false);
    }
}
