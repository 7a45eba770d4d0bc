// Stand-in for a Google Maps marker image. It records where the image came from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable resource, or 0 for an image made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
