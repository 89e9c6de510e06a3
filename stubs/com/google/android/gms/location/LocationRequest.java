// Stand-in for Google Play services' LocationRequest (the fused location provider lives in Google
// Play services, which can't run here): holds the priority and interval the app asks for; the
// stand-in FusedLocationProviderClient uses the interval as the LocationManager's minimum time.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Milliseconds. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        this.interval = millis;
    }
}
