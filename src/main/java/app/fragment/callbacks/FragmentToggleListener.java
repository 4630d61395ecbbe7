/*
 * Checked-change listener whose behavior is chosen by which of three constructors built it. On the
 * home screen a toggle reloads the favorite buses with the new checked state, swaps the section
 * label to match and logs an analytics event. On the reminders screen it stores the weekend
 * setting in shared preferences and logs an event. On the search screen it reruns the search with
 * the current query text. Any throwable raised in a branch is passed on through rethrow.
 */
package app.fragment.callbacks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.HomeFragment;
import com.syleren.sgbuses.fragment.RemindersFragment;
import com.syleren.sgbuses.fragment.SearchFragment;

import com.google.firebase.analytics.ktx.ParametersBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Checked-change listener shared by several fragments.
*/
public final class FragmentToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 means home, 1 means reminders, and any other value means search. The value is fixed at
     * construction.
     */
    public final int kind;
    public final Object target;

    // HomeFragment
    public FragmentToggleListener(HomeFragment homeFragment) {
        kind = 0;
        target = homeFragment;
    }

    // RemindersFragment
    public FragmentToggleListener(RemindersFragment remindersFragment) {
        kind = 1;
        target = remindersFragment;
    }

    // SearchFragment
    public FragmentToggleListener(SearchFragment searchFragment) {
        kind = 2;
        target = searchFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch(kind) {

            // HomeFragment
            case 0:
                HomeFragment fragment = (HomeFragment) target;
                try {
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // The first argument is true on every toggle, and the second carries the new
                    // checked state.
                    fragment.setupFavoriteBuses(true, isChecked);
                    // Checked shows the live alert label, and unchecked shows the favorites label.
                    fragment.homeBinding.favoritesText.setText(fragment.getString((isChecked) ?
                            R.string.live_alert_buses:R.string.favorites_buses));
                    FirebaseAnalytics firebaseAnalytics = fragment.getFirebaseAnalytics();
                    ParametersBuilder bundleBuilder = new ParametersBuilder();
                    bundleBuilder.param("live_alerts_toggle_mode",String.valueOf(isChecked));
                    // The event records the toggle state as the string true or false, plus the
                    // fragment's simple class name. It falls back to unknown when Kotlin
                    // reflection returns no name.
                    String fromClassSimpleName = Reflection.getOrCreateKotlinClass(HomeFragment.class).getSimpleName();
                    if(fromClassSimpleName==null)fromClassSimpleName = "unknown";
                    bundleBuilder.param("fragment",fromClassSimpleName);
                    firebaseAnalytics.logEvent("action_toggle_live_alerts",bundleBuilder.getBundle());
                }
                catch(Throwable throwable){
                    throw rethrow(throwable);
                }
                break;

            // RemindersFragment
            case 1:
                RemindersFragment remindersFragment = (RemindersFragment) target;
                try {
                    Intrinsics.checkNotNullParameter(remindersFragment, "this$0");
                    SharedPreferences sharedPreferences = remindersFragment.preferences;
                    if (sharedPreferences == null)
                        Intrinsics.throwUninitializedPropertyAccessException("preferences");
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the listener does not block on storage.
                    sharedPreferences.edit().putBoolean("reminders-weekends-key", isChecked).apply();
                    FirebaseAnalytics firebaseAnalytics = remindersFragment.getFirebaseAnalytics();
                    ParametersBuilder bundleBuilder = new ParametersBuilder();
                    bundleBuilder.param("live_alerts_toggle_mode",String.valueOf(isChecked));
                    String fromClassSimpleName = Reflection.getOrCreateKotlinClass(RemindersFragment.class).getSimpleName();
                    if(fromClassSimpleName==null)fromClassSimpleName = "unknown";
                    bundleBuilder.param("fragment",fromClassSimpleName);
                    // The live_alerts_toggle_mode parameter name is reused here under a separate
                    // event name.
                    firebaseAnalytics.logEvent("action_toggle_weekend_live_alerts",bundleBuilder.getBundle());
                }
                catch(Throwable throwable){
                    throw rethrow(throwable);
                }
                break;

            // SearchFragment
            default:
                SearchFragment searchFragment = (SearchFragment) target;
                try {
                    Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                    // The checked state itself is not passed; only the current query text is used.
                    searchFragment.performSearch(searchFragment.getQueryText());
                }
                catch(Throwable throwable){
                    throw rethrow(throwable);
                }
                break;
        }
    }

    // Rethrows any throwable unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
