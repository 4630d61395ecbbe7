package app.fragment.callbacks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.HomeFragment;
import com.syleren.sgbuses.fragment.RemindersFragment;
import com.syleren.sgbuses.fragment.SearchFragment;

import events.EventParams;

import reflection.ClassInfo;
import reflection.ReflectionHelper;

import support.BindingUtils;

/**
 * Checked-change listener shared by several fragments.
*/
public final class FragmentToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * kind selects the type of target and the branch onCheckedChanged takes: 0 for home, 1 for
     * reminders, and any other value for search.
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
                    BindingUtils.checkNotNull(fragment, "this$0");
                    fragment.updateBusList(true, isChecked);
                    // The heading follows the toggle. It shows the live alert text when checked
                    // and the favorites text otherwise.
                    fragment.homeBinding.favoritesText.setText(fragment.P((isChecked) ?
                            R.string.live_alert_buses:R.string.favorites_buses));
                    FirebaseAnalytics firebaseAnalytics = fragment.getFirebaseAnalytics();
                    EventParams bundleBuilder = new EventParams(6);
                    bundleBuilder.put("live_alerts_toggle_mode",String.valueOf(isChecked));
                    String fromClassSimpleName = ((ClassInfo) ReflectionHelper.classOf(HomeFragment.class)).getSimpleName();
                    // A null simple name is logged as "unknown", so the fragment parameter is
                    // always present.
                    if(fromClassSimpleName==null)fromClassSimpleName = "unknown";
                    bundleBuilder.put("fragment",fromClassSimpleName);
                    firebaseAnalytics.logEvent("action_toggle_live_alerts",(Bundle) bundleBuilder.bundle);
                }
                catch(Throwable throwable){
                    throw rethrow(throwable);
                }
                break;

            // RemindersFragment
            case 1:
                RemindersFragment remindersFragment = (RemindersFragment) target;
                try {
                    BindingUtils.checkNotNull(remindersFragment, "this$0");
                    SharedPreferences sharedPreferences = remindersFragment.preferences;
                    // Uninitialized preferences are reported by name before they are used.
                    if (sharedPreferences == null)
                        BindingUtils.throwUninitialized("preferences");
                    // The weekend setting is persisted with apply(), which writes to disk
                    // asynchronously.
                    sharedPreferences.edit().putBoolean("reminders-weekends-key", isChecked).apply();
                    FirebaseAnalytics firebaseAnalytics2 = remindersFragment.getFirebaseAnalytics();
                    EventParams bundleBuilder2 = new EventParams(6);
                    // This event reuses the live_alerts_toggle_mode key under a different event
                    // name.
                    bundleBuilder2.put("live_alerts_toggle_mode",String.valueOf(isChecked));
                    String fromClassSimpleName = ((ClassInfo) ReflectionHelper.classOf(RemindersFragment.class)).getSimpleName();
                    if(fromClassSimpleName==null)fromClassSimpleName = "unknown";
                    bundleBuilder2.put("fragment",fromClassSimpleName);
                    firebaseAnalytics2.logEvent("action_toggle_weekend_live_alerts",(Bundle) bundleBuilder2.bundle);
                }
                catch(Throwable throwable){
                    throw rethrow(throwable);
                }
                break;

            // SearchFragment
            default:
                SearchFragment searchFragment = (SearchFragment) target;
                try {
                    BindingUtils.checkNotNull(searchFragment, "this$0");
                    // The search branch ignores isChecked and reruns the current query text.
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
        // The cast to T is erased, so nothing is checked at runtime and checked throwables escape
        // unwrapped. This method never returns normally.
        throw (T) thrown;
    }
}
