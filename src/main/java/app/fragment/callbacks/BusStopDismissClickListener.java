/*
 * Dialog button listener that closes the dialog it belongs to; the shared instance holds no state,
 * so one object serves any number of dialogs.
 */
package app.fragment.callbacks;

import android.content.DialogInterface;

public final class BusStopDismissClickListener implements DialogInterface.OnClickListener {

    public static final BusStopDismissClickListener instance = new BusStopDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
