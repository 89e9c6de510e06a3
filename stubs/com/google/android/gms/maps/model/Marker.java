// Stand-in for Google Maps' Marker (Maps SDK behind Google Play services, which can't run here):
// a marker the stand-in GoogleMap keeps in its list, with the options it was added with and the
// app's tag; remove() takes it off that list.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<? super Marker> shownOn;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private final float zIndex;
    private Object tag;

    /** Made by the stand-in GoogleMap; shownOn is its list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<? super Marker> shownOn) {
        this.shownOn = shownOn;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.draggable = options.draggable;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Host side: the icon the marker was added with (null = default icon). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        shownOn.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", position=" + position + ", zIndex=" + zIndex + "}";
    }
}
