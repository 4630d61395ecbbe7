/*
 * Runs when a dialog closes. It asks the bus stop fragment given at construction to set up its ad
 * view, then makes that fragment's recycler view visible. The fragment's binding must still exist
 * at that moment.
 */
package app.fragment.callbacks;

import android.content.DialogInterface;
import android.view.View;

import com.syleren.sgbuses.fragment.BusStopFragment;

public final class BusStopDismissListener implements DialogInterface.OnDismissListener {

    public final BusStopFragment fragment;

    public BusStopDismissListener(BusStopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        fragment.setupAdView();
        fragment.binding.recyclerView.setVisibility(View.VISIBLE);
    }
}
