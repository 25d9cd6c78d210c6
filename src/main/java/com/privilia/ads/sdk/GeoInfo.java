package com.privilia.ads.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** The last known location, kept up to date. Stays 0 without a location or its permission. */
final class GeoInfo {
    private static volatile double latitude = 0;
    private static volatile double longitude = 0;
    private static volatile float accuracy = 0;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            update(location);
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

    static void init() {
        LocationManager manager = (LocationManager) SDK.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                update(manager.getLastKnownLocation(provider));
                manager.requestLocationUpdates(provider, 60 * 1000, 100, listener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logging.w("GeoInfo", e);
        }
    }

    private static void update(Location location) {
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
