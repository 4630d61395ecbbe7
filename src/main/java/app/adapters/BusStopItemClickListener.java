package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syleren.sgbuses.data.BusStop;

import java.util.List;

import x3.kb;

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
        NearbyAdapter nearbyAdapter = this.adapter;
        RecyclerView.b0_2 nearbyViewHolder = this.holder;
        kb.e(nearbyAdapter, "this$0");
        kb.e(nearbyViewHolder, "this$1");
        NearbyAdapter.NearbyListener nearbyListener = nearbyAdapter.listener;
        List<BusStop> list = nearbyAdapter.nearbyResult.busStops;
        // When the adapter has no stop list, the listener receives null.
        nearbyListener.onStopClicked(list == null ? null : r8.j_2.N(list, nearbyViewHolder.e()));
    }
}
