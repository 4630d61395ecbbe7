/*
 * Binder proxy for a remote Street View panorama; it adds no calls and only binds the remote
 * object under its interface descriptor.
 */
package app.lanronia;

import android.os.IBinder;

import binder.BinderProxy;

public final class StreetViewPanoramaDelegateProxy extends BinderProxy implements StreetViewPanoramaDelegate {

    public StreetViewPanoramaDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }

}
