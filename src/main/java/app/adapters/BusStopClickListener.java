package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.callbacks.BusStopSwipedCoroutine;

import com.syleren.sgbuses.fragment.BusStopFragment;

import j9.k0_2;

import java.util.List;

import x3.kb;

import app.bus.model.RouteItem;

/**
 * Type 0 reports the bus stop of the selected route. Type 1 runs BusStopSwipedCoroutine for the
 * fragment and its bus number.
 */
public final class BusStopClickListener implements View.OnClickListener
{
    public final int type;
    public final Object owner;
    public final Object data;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    RouteAdapter routeAdapter = (RouteAdapter) this.owner;
                    RecyclerView.b0_2 routeViewHolder = (RouteAdapter.RouteViewHolder) this.data;
                    kb.e(routeAdapter, "this$0");
                    kb.e(routeViewHolder, "this$1");
                    RouteAdapter.RouteListener routeListener = routeAdapter.listener;
                    // The route list is read when the click happens, not when the listener was
                    // created.
                    List<RouteItem> list = routeAdapter.routes;
                    kb.c(list);
                    routeListener.onBusStopSelected(list.get(routeViewHolder.e()).busStop);
                    return;
                }
            // Any type other than 0 is handled as the fragment case.
            default:
                {
                    BusStopFragment busStopFragment = (BusStopFragment) this.owner;
                    String busNumber = (String) this.data;
                    int requestCode = BusStopFragment.REQUEST_CODE;
                    kb.e(busStopFragment, "this$0");
                    kb.e(busNumber, "$busNumber");
                    // A new coroutine object is created for each click and carries the bus number
                    // captured at construction.
                    o.b_2.b(e.a_2.c(busStopFragment), k0_2.b, 0, new BusStopSwipedCoroutine(busStopFragment, busNumber, null), 2, null);
                    return;
                }
        }
    }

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
