package com.syleren.sgbuses

import android.app.Application
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.work.Configuration
import api.BusApi
import app.analytics.di.FirebaseAnalyticsFactory
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.analytics.FirebaseAnalytics
import di.AppModule

/**
 * Holds the app's singletons, each made through AppModule on first use and then shared by the
 * activity and the fragments. WorkManager asks it for its configuration when it is first used.
 */
class SgBusesApplication : Application(), Configuration.Provider {

    private val appModule = AppModule()

    val busClient: BusApi by lazy { appModule.provideBusApi() }
    val preferences: SharedPreferences by lazy { appModule.provideSharedPreferences(this) }
    val connectivityManager: ConnectivityManager by lazy { appModule.provideConnectivityManager(this) }
    val networkRequest: NetworkRequest by lazy { appModule.provideNetworkRequest() }
    val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalyticsFactory.provideFirebaseAnalytics(appModule) }
    val appUpdateManager: AppUpdateManager by lazy { appModule.provideAppUpdateManager(this) }
    val reviewManager: ReviewManager by lazy { appModule.provideReviewManager(this) }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
