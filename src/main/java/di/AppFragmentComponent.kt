package di

import app.fragment.callbacks.BusNumberSearchAction
import app.fragment.callbacks.BusRouteAction
import app.fragment.callbacks.BusStopFragmentCallback
import app.fragment.callbacks.HomeFragmentAction
import app.fragment.callbacks.NearbyFragmentCallback
import app.fragment.callbacks.RemindersFragmentCallback
import app.fragment.callbacks.SearchFragmentCallback
import app.fragment.callbacks.SettingsFragmentAction
import app.fragment.callbacks.TalritixFragmentCallback
import com.syleren.sgbuses.SgBusesApplication
import com.syleren.sgbuses.fragment.BusNumberSearchFragment
import com.syleren.sgbuses.fragment.BusRouteFragment
import com.syleren.sgbuses.fragment.BusStopFragment
import com.syleren.sgbuses.fragment.HomeFragment
import com.syleren.sgbuses.fragment.NearbyFragment
import com.syleren.sgbuses.fragment.RemindersFragment
import com.syleren.sgbuses.fragment.SearchFragment
import com.syleren.sgbuses.fragment.SettingsFragment
import com.syleren.sgbuses.fragment.TalritixFragment
import dagger.hilt.android.components.FragmentComponent

/**
 * The fragment component: each Hilt_* base casts it to its fragment's injector and has it set the
 * fragment's @Inject fields from the application's singletons.
 */
class AppFragmentComponent(private val application: SgBusesApplication) : FragmentComponent,
    BusNumberSearchAction, BusRouteAction, BusStopFragmentCallback, HomeFragmentAction,
    NearbyFragmentCallback, RemindersFragmentCallback, SearchFragmentCallback, SettingsFragmentAction,
    TalritixFragmentCallback {

    override fun injectBusNumberSearchFragment(fragment: BusNumberSearchFragment) {
        fragment.preferences = application.preferences
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectBusRouteFragment(fragment: BusRouteFragment) {
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectBusStopFragment(fragment: BusStopFragment) {
        fragment.preferences = application.preferences
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectHomeFragment(fragment: HomeFragment) {
        fragment.preferences = application.preferences
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectNearbyFragment(fragment: NearbyFragment) {
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectRemindersFragment(fragment: RemindersFragment) {
        fragment.preferences = application.preferences
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectSearchFragment(fragment: SearchFragment) {
        fragment.preferences = application.preferences
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectSettingsFragment(fragment: SettingsFragment) {
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }

    override fun injectTalritixFragment(fragment: TalritixFragment) {
        fragment.firebaseAnalytics = application.firebaseAnalytics
    }
}
