/*
 * Drives the app through its favourite flows under Robolectric and checks both the screens and the
 * rows the Room DAO holds. Each test gets a fresh AppDriver, which launches MainActivity and polls
 * the main looper. The database is reset after every test. Helpers read favourites straight from
 * the DAO, and read Home's rows by laying its RecyclerView out in full. A stop favourite is stored
 * as FavoriteBus(code, "0SGB") and a bus favourite under its service number. The review tests run
 * a DataMallServer on a fixed clock and start StandInServer again when they finish.
 */
package com.syleren.sgbuses

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import app.bus.model.FavoriteBus
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import com.syleren.sgbuses.fragment.HomeFragment
import com.syleren.sgbuses.room.BusRoomDatabase
import datamall.DataMallServer
import di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

/**
 * Favourites: added on the bus stop screen, listed on Home, sorted, refreshed, deleted with undo.
 */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver()
    }

    @After
    fun reset() = DataTest.resetDatabase()

    /**
     * Fetched anew on each use, so every call goes through BusRoomDatabase.getInstance.
     */
    private val dao get() = BusRoomDatabase.getInstance(ApplicationProvider.getApplicationContext()).busDao()

    /**
     * A set, so tests compare favourites without depending on the order the DAO returns them in.
     */
    private fun saved(): Set<FavoriteBus> = runBlocking { dao.getAllFavorites().toSet() }

    private fun save(vararg favorites: FavoriteBus) = runBlocking { favorites.forEach { dao.saveFavorite(it) } }

    private fun favourites(): RecyclerView = app.view(R.id.favoritesRecyclerView)

    /** The first text of each Home favourite row: the stop name or the service number. */
    private fun homeRows(): List<String> = app.rows(favourites()).map {
        (it.itemView.findViewById<TextView>(R.id.busStopNameTextView) ?: it.itemView.findViewById(R.id.serviceNumberTextView)).text.toString()
    }

    /**
     * Launches MainActivity afresh, so a call after the activity was destroyed shows Home again.
     * Waiting on the count keeps rows from being read before the list has loaded.
     */
    private fun homeWith(count: Int): List<String> {
        app.launch()
        app.waitFor { app.screen() is HomeFragment && favourites().adapter!!.itemCount == count }
        return homeRows()
    }

    @Test
    fun heartedStopAndSwipedBusShowOnHomeWithArrivals() {
        app.launch().openStop("11261", "Holland Village")
        val arrivals = app.view<RecyclerView>(R.id.busRecyclerView)
        app.waitFor { arrivals.adapter!!.itemCount > 0 }

        shadowOf(app.activity).clickMenuItem(R.id.bus_stop_favorite_action)
        app.waitFor { FavoriteBus("11261", "0SGB") in saved() }
        // Service 2 is found by its shown number rather than by position, since the arrival order
        // follows the server's data.
        val two = app.rows(arrivals).indexOfFirst { it.itemView.findViewById<TextView>(R.id.serviceNumberTextView).text == "2" }
        app.swipe(arrivals, two, ItemTouchHelper.LEFT)
        app.waitFor { FavoriteBus("11261", "2") in saved() && app.shownText("Added to favourites") != null }

        app.activity.findNavController(R.id.navHostFragment).navigateUp()
        // Home must list both the hearted stop and the swiped bus before any row is read.
        app.waitFor { app.screen() is HomeFragment && favourites().adapter!!.itemCount == 2 }
        // Stops come first by default.
        assertEquals(listOf("Holland Village", "2"), homeRows())
        val bus = app.rows(favourites())[1].itemView
        assertEquals("Holland Village", bus.findViewById<TextView>(R.id.favoriteBusStopNameTextView).text)
        // matches needs the whole text to fit, so the timing must be exactly "Arr" or a single
        // digit.
        assertTrue(bus.findViewById<TextView>(R.id.nextBusTimingTextView).text.matches(Regex("Arr|\\d")))
    }

    @Test
    fun heartAgainAndUndoOnTheBusStopScreenRemove() {
        save(FavoriteBus("11261", "0SGB"))
        app.launch().openStop("11261", "Holland Village")
        val arrivals = app.view<RecyclerView>(R.id.busRecyclerView)
        app.waitFor { arrivals.adapter!!.itemCount > 0 }

        // The stop is already a favourite, so the heart takes it away.
        shadowOf(app.activity).clickMenuItem(R.id.bus_stop_favorite_action)
        app.waitFor { saved().isEmpty() && app.shownText("Removed from favourites") != null }

        // With the stop no longer a favourite, a left swipe on row 0 adds its bus, giving one
        // saved favourite until Undo removes it.
        app.swipe(arrivals, 0, ItemTouchHelper.LEFT)
        app.waitFor { saved().size == 1 && app.shownText("Undo") != null }
        app.shownText("Undo")!!.performClick()
        app.waitFor { saved().isEmpty() }
    }

    @Test
    fun noFavouritesShowsTheEmptyMessage() {
        app.launch()
        app.waitFor { app.view<View>(R.id.noFavoritesConstraintLayout).isShown }
        assertEquals("No favourites added yet. Swipe a bus at a bus stop to add it.",
            app.view<TextView>(R.id.noFavoritesTextTextView).text)
    }

    @Test
    fun sortPreferencePutsStopsOrBusesFirst() {
        save(FavoriteBus("11261", "2"), FavoriteBus("11261", "0SGB"), FavoriteBus("11009", "0SGB"))
        // Stops by name, then buses by number.
        assertEquals(listOf("Ghim Moh Int", "Holland Village", "2"), homeWith(3))

        app.controller.pause().stop().destroy()
        // sort_favorite_key "0" puts buses first. commit writes at once, before homeWith
        // relaunches the activity with the new order.
        app.preferences.edit().putString("sort_favorite_key", "0").commit()
        assertEquals(listOf("2", "Ghim Moh Int", "Holland Village"), homeWith(3))
    }

    @Test
    fun deleteThenUndoBringsTheFavouriteBack() {
        save(FavoriteBus("11261", "0SGB"), FavoriteBus("11261", "2"))
        assertEquals(listOf("Holland Village", "2"), homeWith(2))

        // Held before the swipe, so the click below reaches the row that is being removed.
        val bus = app.rows(favourites())[1].itemView
        app.swipe(favourites(), 1, ItemTouchHelper.LEFT)
        app.waitFor { favourites().adapter!!.itemCount == 1 && app.shownText("Undo") != null }
        // The DAO already lacks the bus while Undo is still on screen.
        assertEquals(setOf(FavoriteBus("11261", "0SGB")), saved())
        // A tap on the row on its way out does nothing.
        bus.performClick()
        app.idle()
        assertTrue(app.screen() is HomeFragment)

        app.shownText("Undo")!!.performClick()
        app.waitFor { favourites().adapter!!.itemCount == 2 }
        assertEquals(listOf("Holland Village", "2"), homeRows())
        assertEquals(2, saved().size)
    }

    @Test
    fun pullWithoutInternetStopsTheSpinnerOnHomeAndTheBusStop() {
        save(FavoriteBus("11261", "0SGB"))
        homeWith(1)
        app.internet(false)

        // Setting isRefreshing from code does not call the layout's listener, so the screen itself
        // is cast to that listener and called by hand. The pull passes only once the screen turns
        // the spinner off with no internet.
        fun pull(id: Int) = app.view<SwipeRefreshLayout>(id).let { layout ->
            // A pull shows the spinner, then tells the screen.
            layout.isRefreshing = true
            (app.screen() as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            app.waitFor { !layout.isRefreshing }
        }
        pull(R.id.favoriteSwipeRefreshLayout)
        app.openStop("11261", "Holland Village")
        pull(R.id.busStopSwipeRefreshLayout)
    }

    @Test
    fun panelOpensAsLeftAndRemembersItsState() {
        // With this preference true, the panel must reach its end state after launch.
        app.preferences.edit().putBoolean("expand-favorites-key", true).commit()
        app.launch()
        val panel = app.view<View>(R.id.favoritesPanel).parent as MotionLayout
        // The motion runs as the layout draws.
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        // Each poll draws once more so MotionLayout can move its transition forward.
        app.waitFor { panel.draw(canvas); panel.currentState == R.id.end }

        panel.transitionToStart()
        // Because getBoolean defaults to true here, only a stored false ends the wait, so
        // collapsing the panel must write the preference.
        app.waitFor { panel.draw(canvas); !app.preferences.getBoolean("expand-favorites-key", true) }
    }

    /**
     * Serves favourite bus 2 at Holland Village as due at least [minutes] ahead (within 8), refreshes
     * Home by hand and tells whether the review flow was launched.
     */
    private fun reviewOnRefresh(minutes: Long): Boolean {
        save(FavoriteBus("11261", "2"))
        // Service 2 is at 11261 from 05:34 Singapore time every 8 minutes: at epoch seconds 360 mod 480.
        val soon = System.currentTimeMillis() / 1000 + minutes * 60
        // floorMod gives a value in 0..479, so due is the first second at or after soon that is
        // 360 mod 480. For soon 1000: 360 - 1000 is -640, floorMod gives 320, due is 1320, and
        // 1320 mod 480 is 360.
        val due = soon + Math.floorMod(360 - soon, 480L)
        val data = Paths.get(System.getProperty("user.dir")).resolve("../src/main/assets-src").normalize()
        // The server's clock is fixed one minute before that bus is due.
        val server = DataMallServer(data, Clock.fixed(Instant.ofEpochSecond(due - 60), ZoneOffset.UTC)).start(0)
        try {
            // Set before homeWith launches the app, so the launch after it can pick up this
            // server's address.
            System.setProperty(AppModule.BASE_URL_PROPERTY, server.baseUrl())
            homeWith(1)
            var launched = false
            // Swapped in after launch. The subclass only records that launchReviewFlow ran, then
            // defers to FakeReviewManager.
            app.activity.reviewManager = object : FakeReviewManager(app.activity) {
                override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
                    launched = true
                    return super.launchReviewFlow(activity, reviewInfo)
                }
            }
            (app.screen() as HomeFragment).onRefresh()
            // The flow starts 1.2 s after the refresh.
            val end = System.currentTimeMillis() + 3000
            // Ends at the first launch or at the 3 s deadline, whichever comes first, well inside
            // waitFor's 10 s limit, so no launch returns false instead of failing.
            app.waitFor { launched || System.currentTimeMillis() > end }
            return launched
        } finally {
            // The finally block stops this server and starts StandInServer again whether or not
            // the body threw.
            server.stop()
            StandInServer.start()
        }
    }

    /**
     * With 2 minutes, due falls between 2 and just under 10 minutes from now.
     */
    @Test
    fun refreshWithEveryBusImminentStartsTheReview() = assertTrue(reviewOnRefresh(2))

    /**
     * With 11 minutes, due falls between 11 and just under 19 minutes from now.
     */
    @Test
    fun refreshWithABusFurtherAwayStartsNoReview() = assertFalse(reviewOnRefresh(11))
}
