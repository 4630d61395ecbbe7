/*
 * Dialog button listener shared by two fragments, with the constructor choosing the behavior. For
 * a BusRouteFragment a press navigates up from the current destination. For a BusStopFragment it
 * closes the dialog and shows the pull-to-refresh text.
 */
package app.fragment.callbacks;

import android.content.DialogInterface;
import android.view.View;

import com.syleren.sgbuses.fragment.BusRouteFragment;
import com.syleren.sgbuses.fragment.BusStopFragment;

import app.databinding.BusStopBinding;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listeners for multiple dialog click events in BusRouteFragment and BusStopFragment
*/
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(BusRouteFragment busRouteFragment) {
        kind = 0;
        target = busRouteFragment;
    }

    public DialogClickListener(BusStopFragment busStopFragment) {
        kind = 1;
        target = busStopFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The kind is fixed by whichever constructor ran, so the cast in each branch always
        // matches the stored target.
        switch (kind) {

            case 0:
                NavHostFragment.findNavController((BusRouteFragment) target).navigateUp();
                break;

            default:
                BusStopFragment busStopFragment = (BusStopFragment) target;
                BusStopBinding busStopBinding;
                // Throws a NullPointerException if the target is null, before the dialog is
                // dismissed.
                Intrinsics.checkNotNullParameter(busStopFragment, "this$0");
                dialogInterface.dismiss();
                busStopBinding = busStopFragment.binding;
                // Reading the binding before it has been set throws the Kotlin
                // uninitialized-property exception, rather than failing later on a null
                // dereference.
                if (busStopBinding == null)
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                // Shows the pull-to-refresh text.
                busStopBinding.pullToRefreshText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
