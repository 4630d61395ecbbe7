// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps), because Google
// Maps needs Google Play services, which can't run here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
