package di

import com.syleren.sgbuses.SgBusesApplication
import com.syleren.sgbuses.activity.MainActivity
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent

/**
 * The activity's component: it fills MainActivity's fields from the application's singletons and
 * hands Hilt's FragmentComponentManager the builder of the fragment component.
 */
class AppActivityComponent(private val application: SgBusesApplication) : GeneratedComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    fun injectMainActivity(activity: MainActivity) {
        activity.busClient = application.busClient
        activity.preferences = application.preferences
        activity.connectivityManager = application.connectivityManager
        activity.networkRequest = application.networkRequest
        activity.firebaseAnalytics = application.firebaseAnalytics
        activity.appUpdateManager = application.appUpdateManager
        activity.reviewManager = application.reviewManager
    }

    override fun fragmentComponentBuilder(): FragmentComponentBuilder = AppFragmentComponentBuilder(application)
}
