// Stand-in for the Google Maps coordinate pair. Latitude is clamped to [-90, 90] and longitude is
// wrapped into [-180, 180).
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps SDK class, which is Parcelable, this stub implements no interface and cannot be
 * written into a Parcel.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (longitude >= -180.0 && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            double shifted = (longitude + 180.0) % 360.0;
            this.longitude = (shifted < 0 ? shifted + 360.0 : shifted) - 180.0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
