/*
 * Holds the latitude, longitude and accuracy taken once by init from the last known fixes of the
 * enabled location providers.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The last known location at init. Stays 0 without a location or its permission. */
final class GeoInfo {
    private static volatile double latitude = 0;
    private static volatile double longitude = 0;
    private static volatile float accuracy = 0;

    static void init() {
        LocationManager manager = (LocationManager) SDK.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Each provider with a fix overwrites the previous one, so the last in the list wins,
            // not the most accurate.
            for (String provider : manager.getProviders(true)) {
                update(manager.getLastKnownLocation(provider));
            }
        } catch (SecurityException e) {
            Logging.w("GeoInfo", e);
        }
    }

    private static void update(Location location) {
        // A provider without a fix leaves the values from earlier providers, or the zeros, in
        // place.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
        }
    }

    static double getLatitude() {
        return latitude;
    }

    static double getLongitude() {
        return longitude;
    }

    static float getAccuracy() {
        return accuracy;
    }
}
