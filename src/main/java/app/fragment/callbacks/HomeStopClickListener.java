package app.fragment.callbacks;

import android.view.View;

import com.syleren.sgbuses.fragment.HomeFragment;

import coroutines.Launcher;

import dispatching.DispatcherProvider;

import scopes.ScopeProvider;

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
        Launcher.launch(ScopeProvider.scopeOf(homeFragment), DispatcherProvider.background, 0, new RestoreFavoriteCoroutine(homeFragment, str, str2, i, null), 2, null);
    }
}
