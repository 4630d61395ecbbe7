/*
 * Binder contract for a live map, covering camera moves, zoom limits, tile overlays, styling and
 * listener registration. An instance reaches the app through IOnMapReadyCallback.onMapReady,
 * either as the in-process object or as a GoogleMapDelegateProxy. The listener stubs in this
 * package implement the listener types taken by the set...Listener methods.
 */
package app.lanronia;

import android.os.IInterface;
import android.os.RemoteException;

import binder.BinderHandle;
import mapobjects.MapStyleWrapper;
import mapobjects.TileOverlayWrapper;
import wrapper.ObjectWrapper;

import com.google.android.gms.maps.model.CameraPosition;

public interface IGoogleMapDelegate extends IInterface {
    BinderHandle addTileOverlay(TileOverlayWrapper overlay);

    void setOnMarkerClickListener(OnMarkerClickListener listener) throws RemoteException;

    void setMinZoomPreference(float zoom) throws RemoteException;
    /**
     * Takes an ObjectWrapper built by the camera-update factory, not a raw position.
     */
    void moveCamera(ObjectWrapper update) throws RemoteException;

    void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) throws RemoteException;

    void animateCamera(ObjectWrapper update) throws RemoteException;
    void setOnCameraIdleListener(OnCameraIdleListener listener) throws RemoteException;
    void setMaxZoomPreference(float zoom) throws RemoteException;

    CameraPosition getCameraPosition();

    boolean setMapStyle(MapStyleWrapper style);

}
