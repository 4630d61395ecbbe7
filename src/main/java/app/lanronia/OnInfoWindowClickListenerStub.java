/*
 * Handles info-window clicks from the map. For transaction code 1 it reads the marker's binder and
 * unwraps the marker tag as a bus stop code. It then logs an action_click_info_window analytics
 * event with that code and the fragment name, and hands the code to
 * NearbyFragment.onBusStopSelected.
 */
package app.lanronia;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import analytics.EventParams;
import binder.BinderHandle;
import binder.BinderInterfaces;
import binder.BinderStub;
import errors.RemoteCallException;
import mapcallbacks.InfoWindowClickAdapter;
import mapcallbacks.MapHandle;
import nearby.NearbyMapListener;
import reflect.ClassInfo;
import reflect.ClassLookup;
import wrapper.ObjectWrapperUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syleren.sgbuses.fragment.NearbyFragment;

import java.util.Objects;

public abstract class OnInfoWindowClickListenerStub extends BinderStub implements OnInfoWindowClickListener {
    public OnInfoWindowClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }

        BinderHandle binderHandle = BinderInterfaces.asInterface(data.readStrongBinder());
        MapHandle.InfoWindowClickCallback callback = ((InfoWindowClickAdapter) this).callback;
        // The check runs before the tag read, so a null marker binder throws NullPointerException
        // instead of reaching getTag.
        Objects.requireNonNull(binderHandle, "null reference");
        NearbyFragment fragment = ((NearbyMapListener) callback).fragment;
        Object tag;
        try {
            // getTag is a remote call. A RemoteException is rethrown unchecked as
            // RemoteCallException, so no reply is written.
            tag = ObjectWrapperUtils.unwrap(binderHandle.getTag());
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        // the marker's tag holds the bus stop code
        String busStopCode = (String) tag;
        // A marker without a tag is still acknowledged, but it triggers neither analytics nor
        // selection.
        if (busStopCode != null) {
            FirebaseAnalytics analytics = fragment.getAnalytics();
            EventParams params = new EventParams(6);
            params.putString("bus_stop_code", busStopCode);
            String fragmentName = ((ClassInfo) ClassLookup.get(NearbyFragment.class)).getSimpleName();
            // Falls back to "unknown" when the class lookup yields no simple name.
            params.putString("fragment", fragmentName == null ? "unknown" : fragmentName);
            analytics.logEvent("action_click_info_window", (Bundle) params.bundle);
            fragment.onBusStopSelected(busStopCode);
        }
        reply.writeNoException();
        return true;
    }

}
