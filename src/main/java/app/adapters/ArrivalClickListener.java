package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import x3.kb;

import app.bus.model.BusNumberItem;

/**
 * Uses the same lookup as the bus-number case in ItemClickListener, but reports the item's code2
 * instead of code1.
 */
public final class ArrivalClickListener implements View.OnClickListener
{
    public final BusNumberAdapter adapter;
    public final BusNumberAdapter.BusNumberViewHolder holder;

    public ArrivalClickListener(BusNumberAdapter busNumberAdapter, BusNumberAdapter.BusNumberViewHolder busNumberViewHolder) {
        this.adapter = busNumberAdapter;
        this.holder = busNumberViewHolder;
    }

    @Override
    public final void onClick(View view) {
        BusNumberAdapter busNumberAdapter = this.adapter;
        RecyclerView.b0_2 busNumberViewHolder = this.holder;
        kb.e(busNumberAdapter, "this$0");
        kb.e(busNumberViewHolder, "this$1");
        BusNumberAdapter.BusNumberListener busNumberListener = busNumberAdapter.listener;
        List<BusNumberItem> items = busNumberAdapter.items;
        String str2 = null;
        BusNumberItem busNumberItem;
        String serviceNumber;
        // With no list, or no item at the holder's position, the listener still fires with null
        // values.
        if (items != null && (busNumberItem = items.get(busNumberViewHolder.e())) != null) {
            serviceNumber = busNumberItem.serviceNumber;
        } else {
            serviceNumber = null;
        }
        List<BusNumberItem> items2 = busNumberAdapter.items;
        if (items2 != null) {
            BusNumberItem busNumberItem2 = items2.get(busNumberViewHolder.e());
            if (busNumberItem2 != null) {
                str2 = busNumberItem2.code2;
            }
        }
        busNumberListener.onBusNumberClicked(serviceNumber, str2);
    }
}
