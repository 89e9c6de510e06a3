// Stand-in for Google Maps' CameraUpdate (Maps SDK behind Google Play services, which can't run
// here): records the target, zoom or bounds it was made with, so the stand-in GoogleMap can move
// its camera and the host (a test) can see where the app sent it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Host side: the target given to newLatLng/newLatLngZoom, or null. */
    public LatLng getTarget() {
        return target;
    }

    /** Host side: the zoom given to newLatLngZoom, or null. */
    public Float getZoom() {
        return zoom;
    }

    /** Host side: the bounds given to newLatLngBounds, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** Host side: the padding (px) given to newLatLngBounds. */
    public int getPadding() {
        return padding;
    }

    /**
     * The camera after this update. Bounds updates centre on the bounds and keep the zoom, since
     * there is no rendered map to fit them into.
     */
    CameraPosition applyTo(CameraPosition current) {
        LatLng newTarget = bounds != null ? bounds.getCenter() : (target != null ? target : current.target);
        float newZoom = zoom != null ? zoom : current.zoom;
        return new CameraPosition(newTarget, newZoom);
    }

    @Override
    public String toString() {
        return "CameraUpdate{target=" + target + ", zoom=" + zoom + ", bounds=" + bounds + ", padding=" + padding + "}";
    }
}
