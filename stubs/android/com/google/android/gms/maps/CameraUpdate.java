// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps), because Google Maps
// needs Google Play services, which can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: a new target and, when zoom is not NaN, a new zoom level.
 */
public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
