/*
 * Reacts to a tap on a bus number row. It looks up the adapter's item at the holder's position at
 * the moment of the click, then passes that item's service number and its getFromCode2 value to
 * the adapter's listener.
 */
package app.adapters;

import android.view.View;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.bus.model.BusNumberItem;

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
        BusNumberAdapter.BusNumberListener busNumberListener = adapter.getListener();
        List<BusNumberItem> items = adapter.getItems();
        String code = null;
        BusNumberItem busNumberItem;
        String serviceNumber;
        // getOrNull returns null for an index out of range, such as -1 for a row being removed. So
        // a null list or a stale position gives a null service number instead of an exception.
        if (items != null && (busNumberItem = CollectionsKt.getOrNull(items, holder.getAdapterPosition())) != null) {
            serviceNumber = busNumberItem.getServiceNo();
        } else {
            serviceNumber = null;
        }
        // The list and position are read again for the code, with the same null handling, so
        // either argument may reach the listener as null.
        List<BusNumberItem> items2 = adapter.getItems();
        if (items2 != null) {
            BusNumberItem busNumberItem2 = CollectionsKt.getOrNull(items2, holder.getAdapterPosition());
            if (busNumberItem2 != null) {
                code = busNumberItem2.getFromCode2();
            }
        }
        busNumberListener.onBusNumberClick(serviceNumber, code);
    }
}
