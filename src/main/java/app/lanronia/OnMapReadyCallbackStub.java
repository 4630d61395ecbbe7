/*
 * Receives the map-ready notification. For code 1 it reads the map delegate's binder, resolves it
 * to an IGoogleMapDelegate and passes it to onMapReady, which a subclass supplies, then writes an
 * empty success reply.
 */
package app.lanronia;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import binder.BinderStub;

public abstract class OnMapReadyCallbackStub extends BinderStub implements IOnMapReadyCallback {

    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            IGoogleMapDelegate delegate;
            // A null binder yields a null delegate, so onMapReady has to handle null.
            if (binder == null) {
                delegate = null;
            } else {
                // use the local object when in-process, else a proxy to the remote one
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                delegate = local instanceof IGoogleMapDelegate ? (IGoogleMapDelegate) local : new GoogleMapDelegateProxy(binder);
            }
            onMapReady(delegate);
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
