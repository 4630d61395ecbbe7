// Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps), because
// Google Maps needs Google Play services, which can't run here.
package com.google.android.gms.maps.model;

/**
 * What a marker looks like and where it stands; GoogleMap.addMarker makes the marker from it.
 */
public final class MarkerOptions {

    LatLng position;

    BitmapDescriptor icon;

    String title;

    String snippet;

    public MarkerOptions position(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
