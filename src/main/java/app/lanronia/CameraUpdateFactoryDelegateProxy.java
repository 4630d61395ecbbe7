/*
 * Client-side binder proxy for the camera-update factory. Each method fills a parcel from
 * obtainParcel, sends it under a fixed transaction code through transactAndRead, and turns the
 * reply into an ObjectWrapper with ParcelWrappers.read.
 */
package app.lanronia;

import android.os.IBinder;
import android.os.Parcel;

import binder.BinderProxy;
import binder.ParcelUtils;
import wrapper.ObjectWrapper;

import com.google.android.gms.maps.model.LatLng;

import remote.ParcelWrappers;

public final class CameraUpdateFactoryDelegateProxy extends BinderProxy implements ICameraUpdateFactoryDelegate {

    public CameraUpdateFactoryDelegateProxy(IBinder remoteBinder) {
        super(remoteBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final ObjectWrapper newLatLng(LatLng latLng) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, latLng);
        return ParcelWrappers.read(transactAndRead(8, parcel));
    }

    @Override
    public final ObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, latLng);
        // The LatLng goes in first and the zoom second; a Parcel is read back by position, so
        // swapping them would garble the call.
        parcel.writeFloat(zoom);
        return ParcelWrappers.read(transactAndRead(9, parcel));
    }

}
