// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps), because
// Google Maps needs Google Play services, which can't run here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker icon; the map stand-in draws the bitmap as the marker.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
