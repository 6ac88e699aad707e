package com.norbetro.location;

import com.norbetro.model.City;

/**
 * Told once per LocationRequester.resume: the city the device is in, or that it could not be
 * found.
 */
public interface LocationCallback {
    /**
     * Called on the main thread, and never after LocationRequester.cancel.
     */
    void onLocationFound(City city);

    void onLocationFailed();
}
