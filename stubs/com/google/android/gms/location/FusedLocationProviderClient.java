// Stand-in for Google Play services' FusedLocationProviderClient (the fused provider runs inside
// Google Play services, which can't run here): answers from Android's LocationManager instead, so
// a position the host gives through Android's location service (Robolectric's
// ShadowLocationManager in a test) reaches the app. getLastLocation() reads the last known GPS,
// then network, position; requestLocationUpdates() listens to the GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, Registration> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A completed task: the last known GPS position, else the network one, else null. Fails with
     * the SecurityException when the app lacks location permission.
     */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnown());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    private Location lastKnown() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gps != null) return gps;
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Registers a LocationManager listener on the GPS provider (minimum time = the request's
     * interval) that hands each position to the callback on the given looper (null: the calling
     * thread's looper, else the main looper). The last known position, if any, is posted to the
     * callback once right away. Registering the same callback again replaces the old registration.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        removeLocationUpdates(callback);
        Registration registration = new Registration(callback, new Handler(looper));
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                    registration, looper);
            registrations.put(callback, registration);
            final Location last = lastKnown();
            if (last != null) {
                registration.post(last);
            }
            return Tasks.forResult(null);
        } catch (RuntimeException e) { // SecurityException, or no GPS provider
            locationManager.removeUpdates(registration);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration = registrations.remove(callback);
        if (registration != null) {
            registration.active = false;
            locationManager.removeUpdates(registration);
        }
        return Tasks.forResult(null);
    }

    private static final class Registration implements LocationListener {
        final LocationCallback callback;
        final Handler handler;
        boolean active = true;

        Registration(LocationCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        void post(final Location location) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(location);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
