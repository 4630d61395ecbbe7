/*
 * Dialog button listener that closes the dialog it belongs to; the shared instance holds no state,
 * so one object serves any number of dialogs.
 */
package app.fragment.callbacks;

import android.content.DialogInterface;

public final class RemindersDismissClickListener implements DialogInterface.OnClickListener {

    public static final RemindersDismissClickListener instance = new RemindersDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
