/*
 * Handles marker clicks on the nearby map. For transaction code 1 it wraps the clicked marker and
 * looks up the marker's tag, a bus stop code, in the fragment's BusStopAdapter list. It scrolls
 * the bus stop RecyclerView to the match and records the marker as NearbyFragment.selectedMarker.
 */
package app.lanronia;

import android.os.Parcel;
import android.os.RemoteException;

import adapter.BusStopAdapter;
import binder.BinderHandle;
import binder.BinderInterfaces;
import binder.BinderStub;
import errors.RemoteCallException;
import mapcallbacks.MapHandle;
import mapcallbacks.MarkerClickAdapter;
import mapobjects.MarkerWrapper;
import nearby.NearbyMapListener;
import wrapper.ObjectWrapperUtils;

import com.syleren.sgbuses.data.BusStop;
import com.syleren.sgbuses.fragment.NearbyFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class OnMarkerClickListenerStub extends BinderStub implements OnMarkerClickListener {
    public OnMarkerClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }

        BinderHandle binderHandle = BinderInterfaces.asInterface(data.readStrongBinder());
        MapHandle.MarkerClickCallback callback = ((MarkerClickAdapter) this).callback;
        MarkerWrapper marker = new MarkerWrapper(binderHandle);
        NearbyFragment fragment = ((NearbyMapListener) callback).fragment;
        BusStopAdapter busStopAdapter = fragment.busStopAdapter;
        // position of the clicked stop in the list, or -1
        int position;
        // The labeled block sets position only through break found on a match. Every other path,
        // including a null adapter, tag or list or an empty list, falls through to position = -1.
        found: {
            if (busStopAdapter != null) {
                Object tag;
                try {
                    tag = ObjectWrapperUtils.unwrap(marker.delegate.getTag());
                } catch (RemoteException e) {
                    throw new RemoteCallException(e);
                }
                String busStopCode = (String) tag;
                if (busStopCode != null) {
                    List<BusStop> busStops = busStopAdapter.state.busStops;
                    if (busStops != null) {
                        // Linear scan from index 0 to last inclusive. With stops A, B, C and tag
                        // B, position goes 0 then 1 and breaks out at 1. With tag D, the loop
                        // exits after checking index 2, and the result becomes -1.
                        int last = busStops.size() - 1;
                        if (last >= 0) {
                            position = 0;
                            while (true) {
                                int next = position + 1;
                                // Intrinsics.areEqual is a null-safe equals, so a stop whose code
                                // is null just doesn't match.
                                if (Intrinsics.areEqual(busStops.get(position).getCode(), busStopCode)) {
                                    break found;
                                }
                                if (next > last) {
                                    break;
                                }
                                position = next;
                            }
                        }
                    }
                }
            }
            position = -1;
        }
        if (position != -1) {
            fragment.binding.busStopsRecyclerView.scrollToPosition(position);
        }
        // The marker is recorded even when no list row matched.
        fragment.selectedMarker = marker;
        reply.writeNoException();
        // the click is never reported as consumed
        reply.writeInt(0);
        return true;
    }

}
