// Stand-in for Google Maps' Circle (Maps SDK behind Google Play services, which can't run here):
// a circle the stand-in GoogleMap keeps in its list; the app may change its fill colour and
// radius, and remove() takes it off the list.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {

    private final Collection<? super Circle> shownOn;
    private final LatLng center;
    private final float strokeWidth;
    private double radius;
    private int fillColor;

    /** Made by the stand-in GoogleMap; shownOn is its list of circles, which remove() leaves. */
    public Circle(CircleOptions options, Collection<? super Circle> shownOn) {
        this.shownOn = shownOn;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeWidth = options.strokeWidth;
        this.fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
