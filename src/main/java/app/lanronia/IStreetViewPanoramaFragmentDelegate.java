/*
 * Binder contract for a Street View panorama fragment, parallel to IMapViewDelegate. The host
 * forwards fragment lifecycle callbacks, initialize passes the wrapped context, options and saved
 * state, and getStreetViewPanoramaAsync registers a callback for the panorama.
 * StreetViewPanoramaFragmentDelegateProxy implements it over binder.
 */
package app.lanronia;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

import wrapper.ObjectWrapper;

public interface IStreetViewPanoramaFragmentDelegate extends IInterface {
    void onCreate(Bundle savedInstanceState);

    ObjectWrapper onCreateView(ObjectWrapper inflater, ObjectWrapper container, Bundle savedInstanceState);

    void onResume() throws RemoteException;

    void onPause() throws RemoteException;

    void onStart() throws RemoteException;

    void onRestart() throws RemoteException;

    void onStop() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onSaveInstanceState(Bundle outState) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void initialize(ObjectWrapper context, StreetViewPanoramaOptions options, Bundle savedInstanceState) throws RemoteException;

    void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) throws RemoteException;
}
