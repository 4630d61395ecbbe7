/*
 * Receives the Street View panorama-ready notification. For code 1 it reads the panorama
 * delegate's binder and resolves it to a local StreetViewPanoramaDelegate or a
 * StreetViewPanoramaDelegateProxy. It wraps the result in a StreetViewPanoramaHandle for delivery,
 * then writes an empty success reply.
 */
package app.lanronia;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import binder.BinderStub;
import panorama.StreetViewPanoramaHandle;

public abstract class OnStreetViewPanoramaReadyCallbackStub extends BinderStub implements OnStreetViewPanoramaReadyCallback {
    public OnStreetViewPanoramaReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            StreetViewPanoramaDelegate delegate;
            // A null binder still produces a handle, which wraps a null delegate.
            if (binder == null) {
                delegate = null;
            } else {
                // use the local object when in-process, else a proxy to the remote one
                IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
                delegate = local instanceof StreetViewPanoramaDelegate ? (StreetViewPanoramaDelegate) local : new StreetViewPanoramaDelegateProxy(binder);
            }
            ((com.google.android.gms.maps.c_2) this).p.a(new StreetViewPanoramaHandle(delegate));
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
