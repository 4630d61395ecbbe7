/*
 * A dialog button given this listener runs no code of its own; the single shared instance holds no
 * state, so it can be reused freely.
 */
package app.fragment.callbacks;

import android.content.DialogInterface;

public final class BusStopNoOpClickListener implements DialogInterface.OnClickListener {

    public static final BusStopNoOpClickListener instance = new BusStopNoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Intentionally does nothing.
    }
}
