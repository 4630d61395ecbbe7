/*
 * Binder entry point that hands out the other map delegates: the camera-update and
 * bitmap-descriptor factories, map views and fragments, and Street View fragments. Creation
 * methods take the Android context wrapped in an ObjectWrapper, and initialize takes wrapped
 * resources and a version number.
 */
package app.lanronia;

import android.os.IInterface;
import android.os.RemoteException;

import binder.BitmapDescriptorFactoryDelegate;
import wrapper.ObjectWrapper;

import com.google.android.gms.maps.GoogleMapOptions;

public interface IMapFactoryDelegate extends IInterface {
    void initialize(ObjectWrapper resources, int version) throws RemoteException;
    MapFragmentDelegate newMapFragmentDelegate(ObjectWrapper context, GoogleMapOptions options);
    ICameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate();
    BitmapDescriptorFactoryDelegate getBitmapDescriptorFactoryDelegate();
    IMapViewDelegate newMapViewDelegate(ObjectWrapper context);
    IStreetViewPanoramaFragmentDelegate newStreetViewPanoramaFragmentDelegate(ObjectWrapper context);

}
