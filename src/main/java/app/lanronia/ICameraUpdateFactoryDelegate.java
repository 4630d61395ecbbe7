/*
 * Binder contract that produces camera updates as opaque ObjectWrapper handles, the type that
 * IGoogleMapDelegate's moveCamera and animateCamera accept.
 */
package app.lanronia;

import android.os.IInterface;

import com.google.android.gms.maps.model.LatLng;

import wrapper.ObjectWrapper;

public interface ICameraUpdateFactoryDelegate extends IInterface {
    ObjectWrapper newLatLng(LatLng latLng);

    ObjectWrapper newLatLngZoom(LatLng latLng, float zoom);
}
