// Stand-in for Google Play services' LocationServices (fused location provider, which can't run
// here): hands out a FusedLocationProviderClient that reads Android's own LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
