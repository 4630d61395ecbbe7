/*
 * Client-side binder proxy that forwards a Street View fragment's lifecycle to the remote
 * delegate. Each method writes its arguments to a parcel from obtainParcel and sends it under a
 * fixed transaction code. Calls without results use transact, while onCreate, onSaveInstanceState
 * and onCreateView use transactAndRead and parse the reply. Argument order inside each parcel
 * matters because parcels are read by position.
 */
package app.lanronia;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxy;
import binder.ParcelUtils;
import wrapper.ObjectWrapper;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

import remote.ParcelWrappers;

public final class StreetViewPanoramaFragmentDelegateProxy extends BinderProxy implements IStreetViewPanoramaFragmentDelegate {

    public StreetViewPanoramaFragmentDelegateProxy(IBinder remoteBinder) {
        super(remoteBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
    }

    @Override
    public final void onStart() throws RemoteException {
        // Each call has its own fixed code, for example 14 for onStart and 13 for onStop; mixing
        // them up would run the wrong remote lifecycle step.
        transact(14, obtainParcel());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, bundle);
        // A nonzero leading int means the reply carries a Bundle, which is read into the caller's
        // bundle in place. A null bundle with a nonzero flag throws NullPointerException.
        Parcel reply = transactAndRead(10, data);
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        // Recycling returns the reply parcel to Android's pool, so it must not be read afterwards.
        reply.recycle();
    }

    @Override
    public final void onStop() throws RemoteException {
        transact(13, obtainParcel());
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, bundle);
        // as in onCreate, a reply flagged nonzero holds the remote state, read into the bundle
        Parcel reply = transactAndRead(3, data);
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onRestart() throws RemoteException {
        transact(7, obtainParcel());
    }

    @Override
    public final void initialize(ObjectWrapper objectWrapper, StreetViewPanoramaOptions streetViewPanoramaOptions, Bundle bundle) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeBinder(data, objectWrapper);
        // the options are always sent empty
        ParcelUtils.writeParcelable(data, null);
        ParcelUtils.writeParcelable(data, bundle);
        transact(2, data);
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transact(8, obtainParcel());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transact(9, obtainParcel());
    }

    @Override
    public final void onPause() throws RemoteException {
        transact(6, obtainParcel());
    }

    @Override
    public final void onResume() throws RemoteException {
        transact(5, obtainParcel());
    }

    @Override
    public final ObjectWrapper onCreateView(ObjectWrapper layoutInflaterObjectWrapper, ObjectWrapper viewGroupObjectWrapper, Bundle bundle) {
        Parcel data = obtainParcel();
        // The inflater and container travel as binders and the saved state as a parcelable, in
        // that order.
        ParcelUtils.writeBinder(data, layoutInflaterObjectWrapper);
        ParcelUtils.writeBinder(data, viewGroupObjectWrapper);
        ParcelUtils.writeParcelable(data, bundle);
        return ParcelWrappers.read(transactAndRead(4, data));
    }

    @Override
    public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) throws RemoteException {
        Parcel data = obtainParcel();
        // The callback travels as a binder, and the panorama arrives through its
        // dispatchTransaction, as in OnStreetViewPanoramaReadyCallbackStub, rather than in a reply
        // here.
        ParcelUtils.writeBinder(data, callback);
        transact(12, data);
    }

}
