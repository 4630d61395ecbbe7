/*
 * On an info-window close (transaction code 1), clears NearbyFragment.selectedMarker so that no
 * marker stays recorded as selected, then writes an empty success reply; any other code returns
 * false.
 */
package app.lanronia;

import android.os.Parcel;

import binder.BinderHandle;
import binder.BinderInterfaces;
import binder.BinderStub;
import mapcallbacks.InfoWindowCloseAdapter;
import mapcallbacks.MapHandle;
import nearby.NearbyMapListener;

import com.syleren.sgbuses.fragment.NearbyFragment;

import java.util.Objects;

public abstract class OnInfoWindowCloseListenerStub extends BinderStub implements OnInfoWindowCloseListener {
    public OnInfoWindowCloseListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }

        BinderHandle binderHandle = BinderInterfaces.asInterface(data.readStrongBinder());
        MapHandle.InfoWindowCloseCallback callback = ((InfoWindowCloseAdapter) this).callback;
        // The marker handle is only null-checked and not otherwise used; a null binder throws
        // NullPointerException and leaves selectedMarker untouched.
        Objects.requireNonNull(binderHandle, "null reference");
        NearbyFragment fragment = ((NearbyMapListener) callback).fragment;
        fragment.selectedMarker = null;
        reply.writeNoException();
        return true;
    }

}
