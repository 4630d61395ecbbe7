/*
 * Passes the nearby bus stop at a row's click-time position to the adapter's listener. It reads
 * the stops from the first value of the adapter's nearby result.
 */
package app.adapters;

import android.view.View;

import com.syleren.sgbuses.data.BusStop;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BusStopItemClickListener implements View.OnClickListener
{
    public final NearbyAdapter adapter;
    public final NearbyAdapter.NearbyViewHolder holder;

    public BusStopItemClickListener(NearbyAdapter nearbyAdapter, NearbyAdapter.NearbyViewHolder nearbyViewHolder) {
        this.adapter = nearbyAdapter;
        this.holder = nearbyViewHolder;
    }

    @Override
    public final void onClick(View view) {
        NearbyAdapter.NearbyListener nearbyListener = adapter.getListener();
        List<BusStop> list = adapter.getNearbyResult().getFirst();
        // A null list or an out-of-range position, such as -1 during removal, sends null to
        // onStopClicked. The listener must therefore accept a null stop.
        nearbyListener.onStopClicked(list == null ? null : CollectionsKt.getOrNull(list, holder.getAdapterPosition()));
    }
}
