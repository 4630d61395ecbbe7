/*
 * Click listener that starts a background coroutine running a RestoreFavoriteCoroutine built from
 * the fragment, service number, stop code and position captured at construction.
 */
package app.fragment.callbacks;

import android.view.View;

import com.syleren.sgbuses.fragment.HomeFragment;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class HomeStopClickListener implements View.OnClickListener
{
    public final HomeFragment fragment;
    public final String serviceNumber;
    public final String stopCode;
    public final int position;

    public HomeStopClickListener(HomeFragment homeFragment,String serviceNumber, String stopCode, int position) {
        fragment = homeFragment;
        this.serviceNumber = serviceNumber;
        this.stopCode = stopCode;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // The coroutine runs on the IO dispatcher within the fragment's lifecycle scope. It is
        // cancelled when that lifecycle is destroyed, and the click handler returns without
        // waiting for it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new RestoreFavoriteCoroutine(fragment, serviceNumber, stopCode, position).run(continuation));
    }
}
