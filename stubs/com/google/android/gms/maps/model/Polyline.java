// Stand-in for Google Maps' Polyline (Maps SDK behind Google Play services, which can't run here):
// a line the stand-in GoogleMap keeps in its list; remove() takes it off the list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final Collection<? super Polyline> shownOn;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean visible;
    private final float zIndex;

    /** Made by the stand-in GoogleMap; shownOn is its list of polylines, which remove() leaves. */
    public Polyline(PolylineOptions options, Collection<? super Polyline> shownOn) {
        this.shownOn = shownOn;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.points));
        this.width = options.width;
        this.color = options.color;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
