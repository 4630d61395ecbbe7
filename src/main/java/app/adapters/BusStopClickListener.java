/*
 * One click listener class serves two owners. A route row sends the clicked stop's code to the
 * route adapter's listener. A bus stop fragment starts busStopSwipedCoroutine for a bus number.
 * The constructor that is called sets type, and onClick casts owner and data back according to it.
 */
package app.adapters;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.callbacks.BusStopSwipedCoroutineKt;

import com.syleren.sgbuses.fragment.BusStopFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.bus.model.RouteItem;

public final class BusStopClickListener implements View.OnClickListener
{
    /**
     * 0 means owner is a RouteAdapter and data is its RouteViewHolder. 1 means owner is a
     * BusStopFragment and data is a bus number String. Each constructor sets a matching pair, so
     * the casts in onClick hold.
     */
    public final int type;
    public final Object owner;
    public final Object data;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    RouteAdapter routeAdapter = (RouteAdapter) this.owner;
                    RecyclerView.ViewHolder routeViewHolder = (RouteAdapter.RouteViewHolder) this.data;
                    Intrinsics.checkNotNullParameter(routeAdapter, "this$0");
                    Intrinsics.checkNotNullParameter(routeViewHolder, "this$1");
                    RouteAdapter.RouteListener routeListener = routeAdapter.getListener();
                    List<RouteItem> list = routeAdapter.getRoutes();
                    Intrinsics.checkNotNull(list);
                    // The click-time position indexes the route list directly, and checkNotNull
                    // throws if getRoutes returned null.
                    routeListener.onRouteItemClick(list.get(routeViewHolder.getAdapterPosition()).getBusStopCode());
                    return;
                }
            default:
                {
                    BusStopFragment busStopFragment = (BusStopFragment) this.owner;
                    String busNumber = (String) this.data;
                    Intrinsics.checkNotNullParameter(busStopFragment, "this$0");
                    Intrinsics.checkNotNullParameter(busNumber, "$busNumber");
                    // The coroutine runs on the IO dispatcher, not the main thread. It is tied to
                    // the fragment's lifecycle scope, so it is cancelled when that lifecycle is
                    // destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(busStopFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> BusStopSwipedCoroutineKt.busStopSwipedCoroutine(busStopFragment, busNumber, continuation));
                    return;
                }
        }
    }

    /**
     * Any type other than 0 goes to the fragment branch, so this constructor's 1 selects it.
     */
    public BusStopClickListener(BusStopFragment owner, String data) {
        this.type = 1;
        this.owner = owner;
        this.data = data;
    }

    public BusStopClickListener(RouteAdapter owner, RouteAdapter.RouteViewHolder data) {
        this.type = 0;
        this.owner = owner;
        this.data = data;
    }
}
