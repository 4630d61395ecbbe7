/*
 * Robolectric tests of MainActivity's internet dialog, in-app update flow and in-app review. The
 * application's appUpdateManager is a FakeAppUpdateManager that each test drives by offering an
 * update, accepting or rejecting it, or downloading it. waitFor then polls the main looper until
 * the expected dialog, snackbar or fake state appears. Network changes are made by replacing the
 * active network's capabilities and calling the registered network callbacks by hand.
 */
package com.syleren.sgbuses

import android.app.Activity
import android.app.Dialog
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class UpdateReviewTest {

    /**
     * These are getters, so each use reads the current test's application; the cast throws unless
     * the app holds a FakeAppUpdateManager.
     */
    private val app get() = ApplicationProvider.getApplicationContext<SgBusesApplication>()
    private val updates get() = app.appUpdateManager as FakeAppUpdateManager

    @Before
    fun standIn() {
        StandInServer.start()
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Runs the main looper until [done] holds, giving work on other threads time to come back, for at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is wall-clock time, since other threads run in real time while the looper
        // is only idled by hand.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked right after each idle, so results just posted to the main
            // thread count at once.
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /**
     * Built fresh on each call; without internet the set has no capabilities at all.
     */
    private fun capabilities(internet: Boolean): NetworkCapabilities =
        ShadowNetworkCapabilities.newInstance().also {
            if (internet) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

    /**
     * Null when no snackbar text view is in the activity's window.
     */
    private fun MainActivity.snackbarText(): String? = findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /**
     * The name of the newest logged analytics event; it throws when nothing has been logged.
     */
    private fun lastEvent(): String = FirebaseAnalytics.getInstance(app).loggedEvents.last().first

    /**
     * Matches by title text and takes the newest, since ShadowDialog keeps every dialog shown
     * during the test.
     */
    private fun internetDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.findViewById<TextView>(R.id.alertTitle)?.text?.toString() == "Internet Unavailable"
    }

    @Test
    fun noInternetShowsDialogUntilItComesBack() {
        val cm = app.connectivityManager
        val network = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(network, capabilities(true))
        // Counts the checks logged so far, so the wait below ends only on a check made after this
        // launch.
        val checks = FirebaseAnalytics.getInstance(app).loggedEvents.count { it.first == "check_internet_connectivity" }
        val activity = launch()
        waitFor { FirebaseAnalytics.getInstance(app).loggedEvents.count { it.first == "check_internet_connectivity" } > checks }
        // != true also passes when no such dialog was ever shown.
        assertTrue(internetDialog()?.isShowing != true)

        // The capabilities lose internet before onLost is delivered by hand, so a check made from
        // the callback already sees none.
        shadowOf(cm).setNetworkCapabilities(network, capabilities(false))
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        waitFor { internetDialog()?.isShowing == true }

        // Restored in the same order: capabilities first, then onAvailable to every callback.
        shadowOf(cm).setNetworkCapabilities(network, capabilities(true))
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        waitFor { internetDialog()?.isShowing == false }
        // The activity's registered network request itself asks for internet capability.
        assertTrue(activity.networkRequest.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
    }

    @Test
    fun nothingIsOfferedWithoutAnUpdate() {
        val activity = launch()
        // Waits for the fake's update info task, then one more idle lets the activity act on its
        // result before the checks.
        waitFor { updates.appUpdateInfo.isComplete }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(updates.isConfirmationDialogVisible)
        assertNull(activity.snackbarText())
    }

    @Test
    fun availableUpdateStartsFlexibleFlow() {
        // The fake now reports an update with version code 2 that allows a flexible flow.
        updates.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        launch()
        waitFor { updates.isConfirmationDialogVisible }
        assertEquals(AppUpdateType.FLEXIBLE, updates.typeForUpdateInProgress)
    }

    @Test
    fun denialOffersDownloadAgain() {
        updates.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        val activity = launch()
        waitFor { updates.isConfirmationDialogVisible }
        updates.userRejectsUpdate()

        // The cancelled result is handed straight to onActivityResult, since the fake shows no
        // real screen that could return one.
        shadowOf(activity).callOnActivityResult(149, Activity.RESULT_CANCELED, null)
        waitFor { activity.snackbarText() == "An update is available" }
        assertEquals("click_deny_update", lastEvent())

        // The snackbar's action starts the update flow again, so the fake's confirmation shows
        // once more.
        activity.findViewById<TextView>(R.id.snackbar_action).performClick()
        waitFor { updates.isConfirmationDialogVisible }
    }

    @Test
    fun finishedDownloadOffersInstall() {
        updates.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        val activity = launch()
        waitFor { updates.isConfirmationDialogVisible }
        // Acceptance and a complete download are driven in one go, with no idle between the steps.
        updates.userAcceptsUpdate()
        updates.downloadStarts()
        updates.downloadCompletes()

        waitFor { activity.snackbarText() == "An update has been downloaded" }
        activity.findViewById<TextView>(R.id.snackbar_action).performClick()
        // Clicking the action must have asked the fake to complete the update.
        assertTrue(updates.isInstallSplashScreenVisible)
    }

    @Test
    fun reviewIsLaunchedAfterTheWait() {
        val activity = launch()
        var launched = false
        // Swapped in after launch, so the override records when the review flow is launched and
        // still completes through FakeReviewManager.
        activity.reviewManager = object : FakeReviewManager(activity) {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
                launched = true
                return super.launchReviewFlow(activity, reviewInfo)
            }
        }
        val started = System.currentTimeMillis()
        activity.startInAppReview()
        waitFor { launched }
        // At least 1200 ms passed before the launch, so startInAppReview waits before launching
        // the flow.
        assertTrue(System.currentTimeMillis() - started >= 1200)
    }
}
