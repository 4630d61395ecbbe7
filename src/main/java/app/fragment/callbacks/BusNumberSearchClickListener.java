/*
 * Click listener that forwards a button press to BusNumberSearchFragment, choosing the search
 * argument from the kind given at construction.
 */
package app.fragment.callbacks;

import android.view.View;

import com.syleren.sgbuses.fragment.BusNumberSearchFragment;

/**
 * Listeners for multiple click events in BusNumberSearchFragment
*/
public final class BusNumberSearchClickListener implements View.OnClickListener {

    public final BusNumberSearchFragment fragment;
    public final int kind;

    public BusNumberSearchClickListener(BusNumberSearchFragment busNumberSearchFragment, int action) {
        kind = action;
        fragment = busNumberSearchFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 searches with 1, and any other kind, including negative values, searches with 2.
        switch (kind) {

            case 0:
                fragment.onSearchBusNumberClick(1);
                break;
            default:
                fragment.onSearchBusNumberClick(2);
                break;
        }
    }
}
