// Stand-in for a Google Maps marker. It keeps its values and whether its info window was shown.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    /** Stand-in only: GoogleMap.addMarker makes markers through this. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Only records that the window is shown; no info window adapter is called. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /**
     * Stays true once set, because nothing here hides the window, while the library's turns false
     * when the window closes.
     */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Stand-in only. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
