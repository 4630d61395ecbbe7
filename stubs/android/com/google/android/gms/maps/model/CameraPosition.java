// Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps), because
// Google Maps needs Google Play services, which can't run here.
package com.google.android.gms.maps.model;

/**
 * Where the map's camera looks: the point at the centre of the map and the zoom level.
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
