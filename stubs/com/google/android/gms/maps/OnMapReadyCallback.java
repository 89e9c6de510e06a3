// Stand-in for Google Maps' OnMapReadyCallback (Maps SDK behind Google Play services, which can't
// run here): called by the stand-in MapFragment with its GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
