package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import x3.kb;

import app.bus.model.BusNumberItem;

/**
 * One click handler for two adapters. Type 0 comes from the BusNumberAdapter constructor and type
 * 1 from the FavouritesAdapter constructor.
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
                    RecyclerView.b0_2 busNumberViewHolder = (BusNumberAdapter.BusNumberViewHolder) this.holder;
                    kb.e(busNumberAdapter, "this$0");
                    kb.e(busNumberViewHolder, "this$1");
                    BusNumberAdapter.BusNumberListener busNumberListener = busNumberAdapter.listener;
                    List<BusNumberItem> items = busNumberAdapter.items;
                    String code = null;
                    String serviceNumber;
                    BusNumberItem item;
                    // A null list, or a null item at the holder's position, gives a null service
                    // number instead of an exception.
                    if (items != null && (item = items.get(busNumberViewHolder.e())) != null) {
                        serviceNumber = item.serviceNumber;
                    } else {
                        serviceNumber = null;
                    }
                    // The item is looked up again here. This case passes code1, whereas
                    // ArrivalClickListener passes code2.
                    List<BusNumberItem> items2 = busNumberAdapter.items;
                    if (items2 != null) {
                        BusNumberItem item2 = items2.get(busNumberViewHolder.e());
                        if (item2 != null) {
                            code = item2.code1;
                        }
                    }
                    busNumberListener.onBusNumberClicked(serviceNumber, code);
                    return;
                }
            // Any type other than 0 is handled as a favourite click.
            default:
                {
                    FavouritesAdapter favouritesAdapter = (FavouritesAdapter) this.adapter;
                    RecyclerView.b0_2 favouriteViewHolder = (FavouritesAdapter.FavouriteViewHolder) this.holder;
                    int viewType = FavouritesAdapter.FavouriteViewHolder.VIEW_TYPE;
                    kb.e(favouritesAdapter, "this$0");
                    kb.e(favouriteViewHolder, "this$1");
                    // displayItems is indexed directly, without the null checks used in the
                    // bus-number case.
                    favouritesAdapter.listener.onFavouriteClicked(favouritesAdapter.displayItems.get(favouriteViewHolder.e()));
                    return;
                }
        }
    }

    public ItemClickListener(BusNumberAdapter adapter, BusNumberAdapter.BusNumberViewHolder holder) {
        this.type = 0;
        this.adapter = adapter;
        this.holder = holder;
    }

    public ItemClickListener(FavouritesAdapter adapter, FavouritesAdapter.FavouriteViewHolder holder) {
        this.type = 1;
        this.adapter = adapter;
        this.holder = holder;
    }
}
