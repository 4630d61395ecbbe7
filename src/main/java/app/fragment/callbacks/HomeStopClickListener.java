package app.fragment.callbacks;

import android.view.View;

import com.syleren.sgbuses.fragment.HomeFragment;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Captures a service number, stop code and position so that a click can start
 * RestoreFavoriteCoroutine.
 */
public final class HomeStopClickListener implements View.OnClickListener
{
    public final HomeFragment fragment;
    public final String serviceNumber;
    public final String stopCode;
    public final int position;

    public HomeStopClickListener(HomeFragment homeFragment,String str, String str2, int i) {
        fragment = homeFragment;
        serviceNumber = str;
        stopCode = str2;
        position = i;
    }

    @Override
    public final void onClick(View view) {

        HomeFragment homeFragment = fragment;
        String str = serviceNumber;
        String str2 = stopCode;
        int i = position;
        // The coroutine runs in the fragment's scope on the background dispatcher.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(homeFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new RestoreFavoriteCoroutine(homeFragment, str, str2, i).run(continuation));
    }
}
