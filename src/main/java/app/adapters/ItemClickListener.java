package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.bus.model.BusNumberItem;

/**
 * One click handler for two adapters. Type 0 comes from the BusNumberAdapter constructor and type
 * 1 from the SearchBusAdapter constructor.
 */
public final class ItemClickListener implements View.OnClickListener
{
    public final int type;
    public final Object adapter;
    public final Object holder;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    BusNumberAdapter busNumberAdapter = (BusNumberAdapter) this.adapter;
                    RecyclerView.ViewHolder busNumberViewHolder = (BusNumberAdapter.BusNumberViewHolder) this.holder;
                    BusNumberAdapter.BusNumberListener busNumberListener = busNumberAdapter.getListener();
                    List<BusNumberItem> items = busNumberAdapter.getItems();
                    String code = null;
                    String serviceNumber;
                    BusNumberItem item;
                    // A null list, or no item at the holder's position, gives a null service
                    // number instead of an exception.
                    if (items != null && (item = CollectionsKt.getOrNull(items, busNumberViewHolder.getAdapterPosition())) != null) {
                        serviceNumber = item.getServiceNo();
                    } else {
                        serviceNumber = null;
                    }
                    // The item is looked up again here. This case passes code1, whereas
                    // ArrivalClickListener passes code2.
                    List<BusNumberItem> items2 = busNumberAdapter.getItems();
                    if (items2 != null) {
                        BusNumberItem item2 = CollectionsKt.getOrNull(items2, busNumberViewHolder.getAdapterPosition());
                        if (item2 != null) {
                            code = item2.getFromCode1();
                        }
                    }
                    busNumberListener.onBusNumberClick(serviceNumber, code);
                    return;
                }
            // Any type other than 0 is handled as a search bus number click.
            default:
                {
                    SearchBusAdapter searchBusAdapter = (SearchBusAdapter) this.adapter;
                    RecyclerView.ViewHolder searchBusViewHolder = (SearchBusAdapter.SearchBusViewHolder) this.holder;
                    // busNumbers is indexed directly, without the null checks used in the
                    // bus-number case.
                    searchBusAdapter.getListener().onBusNumberClicked(searchBusAdapter.getBusNumbers().get(searchBusViewHolder.getAdapterPosition()));
                    return;
                }
        }
    }

    public ItemClickListener(BusNumberAdapter adapter, BusNumberAdapter.BusNumberViewHolder holder) {
        this.type = 0;
        this.adapter = adapter;
        this.holder = holder;
    }

    public ItemClickListener(SearchBusAdapter adapter, SearchBusAdapter.SearchBusViewHolder holder) {
        this.type = 1;
        this.adapter = adapter;
        this.holder = holder;
    }
}
