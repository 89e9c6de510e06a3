// Stand-in for Google Maps' BitmapDescriptor (an image handle of the Maps SDK behind Google Play
// services, which can't run here): it only records what it was made from, so the host (a test)
// can tell which icon a marker got.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Host side: the drawable id given to fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** Host side: the bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor{bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}"
                : "BitmapDescriptor{resourceId=0x" + Integer.toHexString(resourceId) + "}";
    }
}
