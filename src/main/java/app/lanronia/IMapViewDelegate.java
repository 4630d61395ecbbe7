/*
 * Binder contract that mirrors the Android view lifecycle for a hosted map view. The host forwards
 * each lifecycle callback, initialize passes the wrapped context, GoogleMapOptions and saved
 * state, and getMapAsync registers an IOnMapReadyCallback that receives the IGoogleMapDelegate.
 */
package app.lanronia;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import wrapper.ObjectWrapper;

public interface IMapViewDelegate extends IInterface {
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

    void initialize(ObjectWrapper context, GoogleMapOptions options, Bundle savedInstanceState) throws RemoteException;

    void getMapAsync(IOnMapReadyCallback callback) throws RemoteException;
}
