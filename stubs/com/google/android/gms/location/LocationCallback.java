// Stand-in for Google Play services' LocationCallback (fused location provider, which can't run
// here): the app subclasses it to hear the positions the stand-in FusedLocationProviderClient
// passes on from Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }
}
