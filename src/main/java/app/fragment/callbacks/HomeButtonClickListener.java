package app.fragment.callbacks;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.fragment.NavHostFragment;

import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.HomeFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Click listener shared by the four Home buttons: 0 get timings, 1 nearby, 2 card reader,
 * 3 live alerts.
 */
public final class HomeButtonClickListener implements View.OnClickListener {

    public final HomeFragment fragment;
    public final int kind;

    public HomeButtonClickListener(HomeFragment homeFragment, int action) {
        kind = action;
        fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (scope, continuation) -> new GetTimingsClickAction(fragment).invoke(continuation));
                break;

            case 1:
                fragment.onNearbyClick();
                break;

            case 2:
                NavHostFragment.findNavController(fragment).navigate(R.id.open_talritix_reader_action);
                break;

            default:
                NavHostFragment.findNavController(fragment).navigate(R.id.home_to_live_alerts_action);
                break;
        }
    }
}
