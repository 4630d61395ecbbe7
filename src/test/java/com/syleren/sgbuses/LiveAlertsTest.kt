/*
 * Tests live alerts at three levels: LiveAlertsWorker run directly, the unique periodic works that
 * BusViewModel enqueues for each minute of the day, and Home's live alert list. runWorker builds
 * WorkerParameters by hand from parallel arrays of services and stop codes. The notification
 * posted under id 143 is read back through the shadow NotificationManager. onDay shifts the
 * default time zone so the worker sees a chosen weekday. Each test starts StandInServer first and
 * ends with the database and WorkManager reset.
 */
package com.syleren.sgbuses

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.bus.model.BusViewModel
import app.bus.model.FavoriteBus
import app.bus.model.Reminder
import com.syleren.sgbuses.activity.MainActivity
import com.syleren.sgbuses.reminders.LiveAlertsWorker
import com.syleren.sgbuses.reminders.SnoozeRemindersService
import com.syleren.sgbuses.room.BusRoomDatabase
import di.AppModule
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Live alerts: the reminder works the view model schedules, the worker's notification from the
 * stand-in's arrivals, and its snooze and weekend rules.
 */
@RunWith(RobolectricTestRunner::class)
class LiveAlertsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The shadow through which posted notifications are read back and counted.
     */
    private val notifications = shadowOf(notificationManager)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun standIn() {
        StandInServer.start()
    }

    @After
    fun reset() {
        DataTest.resetDatabase()
        DataTest.resetWorkManager()
    }

    private fun runWorker(busNumbers: Array<String>, busStopCodes: Array<String>): ListenableWorker.Result {
        // A fresh single-thread executor per run serves both as the worker's executor and under
        // its task executor.
        val executor = Executors.newSingleThreadExecutor()
        // The two arrays pair by index: element i of each names one bus at one stop.
        val input = Data.Builder()
            .putStringArray("reminder-bus-no-key", busNumbers)
            .putStringArray("reminder-bus-stop-key", busStopCodes)
            .build()
        // The progress and foreground updaters return futures that are never completed, since
        // nothing here waits on them.
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create() },
            ForegroundUpdater { _, _, _ -> SettableFuture.create() })
        // startWork returns a future, and get blocks the test thread until the worker finishes.
        return LiveAlertsWorker(app, params).startWork().get()
    }

    private fun Notification.lines(): List<String> {
        // The expanded RemoteViews are inflated into a throwaway FrameLayout. Each child of
        // liveAlertsLinearLayout is read as one TextView line.
        val layout = bigContentView.apply(app, FrameLayout(app)).findViewById<LinearLayout>(R.id.liveAlertsLinearLayout)
        return (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }
    }

    /** Runs block with the default time zone moved so that today is the given day of the week. */
    private fun onDay(day: Int, block: () -> Unit) {
        val saved = TimeZone.getDefault()
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        val utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK)
        // The offset is a whole number of days ahead of UTC. With UTC on Monday (2) and Saturday
        // (7) wanted, (7 - 2 + 7) % 7 is 5, so local time runs 5 days ahead. The largest offset, 6
        // days, is 518,400,000 ms and fits an Int.
        TimeZone.setDefault(SimpleTimeZone((day - utcDay + 7) % 7 * 24 * 3600 * 1000, "test"))
        try {
            block()
        } finally {
            // Restored in finally, so a failing block does not leave later tests in a shifted
            // zone.
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun workerPostsOneLinePerBusAndSnoozeSilencesIt() {
        // The pairs are (2, 11261), (999, 11261) and (2, 99999). Stop 99999 yields no line, so
        // three pairs give two lines.
        assertEquals(ListenableWorker.Result.success(), runWorker(arrayOf("2", "999", "2"), arrayOf("11261", "11261", "99999")))

        val notification = notifications.getNotification(143)
        assertNotNull(notification)
        // A line per bus at a known stop; a service with no arrivals is reported as not running.
        val lines = notification.lines()
        assertEquals(2, lines.size)
        assertTrue(lines[0], lines[0].matches(Regex("2 (is Arr!|in \\d+ min\\.) Next (is Arr!|in \\d+ min\\.) Holland Village")))
        assertEquals("Currently, 999 not operational at Holland Village", lines[1])
        assertEquals("Live Alerts", notification.extras.getString(Notification.EXTRA_TITLE))

        // The tap opens Home with the live alerts shown.
        val deepLink = shadowOf(notification.contentIntent).savedIntents.last()
        // Home is the graph's start destination, so the link names the graph itself.
        val graph = app.resources.getXml(R.xml.bus_navigation_graph).apply { while (next() != XmlPullParser.START_TAG) continue }
        assertEquals(R.id.home_dest, graph.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "startDestination", 0))
        // These extra names are the keys the Navigation library's deep link intent carries.
        assertEquals(listOf(R.id.bus_navigation_graph), deepLink.getIntArrayExtra("android-support-nav:controller:deepLinkIds")!!.toList())
        assertTrue(deepLink.getBundleExtra("android-support-nav:controller:deepLinkExtras")!!.getBoolean("show-live-alerts-timings-key"))

        // The snooze action cancels the notification, and a run within 10 minutes posts nothing.
        val snooze: Intent = shadowOf(notification.actions.single().actionIntent).savedIntent
        val service = Robolectric.buildService(SnoozeRemindersService::class.java, snooze).create().get()
        // onHandleIntent is protected, so it is called through reflection on the created service.
        SnoozeRemindersService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, snooze)
        assertNull(notifications.getNotification(143))
        // The snooze records its time under last-snooze-reminder-key.
        assertTrue(preferences.getLong("last-snooze-reminder-key", 0) > 0)

        assertEquals(ListenableWorker.Result.success(), runWorker(arrayOf("2"), arrayOf("11261")))
        // size counts every notification still posted, so zero shows the snoozed run added
        // nothing.
        assertEquals(0, notifications.size())
    }

    @Test
    fun weekendsPreferenceSilencesSaturdayOnly() {
        preferences.edit().putBoolean("reminders-weekends-key", false).commit()
        // With weekends off, Saturday's run posts nothing while Wednesday's posts one.
        onDay(Calendar.SATURDAY) { runWorker(arrayOf("2"), arrayOf("11261")) }
        assertEquals(0, notifications.size())
        onDay(Calendar.WEDNESDAY) { runWorker(arrayOf("2"), arrayOf("11261")) }
        assertEquals(1, notifications.size())

        // Cleared so that the Saturday run with weekends on is counted alone.
        notificationManager.cancelAll()
        preferences.edit().putBoolean("reminders-weekends-key", true).commit()
        onDay(Calendar.SATURDAY) { runWorker(arrayOf("2"), arrayOf("11261")) }
        assertEquals(1, notifications.size())
    }

    @Test
    fun remindersScheduleTheirMinutesAndDeletingCancelsThem() = runBlocking {
        val vm = BusViewModel(app, AppModule.busApi(AppModule.baseUrl()))
        // Cast to WorkManagerImpl for its workDatabase, where each work's input and timing are
        // stored.
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        // Each minute of the day has its own unique work, named by that minute.
        fun works(minute: Int) = workManager.getWorkInfosForUniqueWork("sgnextbus_worker_$minute").get()
        val now = Calendar.getInstance()
        val nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)
        // Two hours ahead, so no work is due while the test runs.
        val start = (nowSeconds / 60 + 120) % 1400

        vm.insertReminder(Reminder("2", "11261", "Holland Village", start, start + 2))
        vm.insertReminder(Reminder("12", "11261", "Holland Village", start + 2, start + 3))
        // A range that ends before it starts schedules nothing.
        vm.insertReminder(Reminder("14", "11261", "Holland Village", start + 8, start + 6))

        // Service 2 covers start to start+2 and service 12 covers start+2 to start+3, so each
        // minute from start to start+3 has one work. start-1, start+4 and the reversed range of
        // service 14 have none.
        for (minute in start..start + 3) assertEquals(WorkInfo.State.ENQUEUED, works(minute).single().state)
        for (minute in listOf(start - 1, start + 4, start + 6, start + 7, start + 8)) assertTrue(works(minute).isEmpty())

        // The shared minute carries both reminders, and each work first runs at its minute.
        val shared = withContext(Dispatchers.IO) {
            workManager.workDatabase.workSpecDao().getWorkSpec(works(start + 2).single().id.toString())
        }
        assertArrayEquals(arrayOf("2", "12"), shared.input.getStringArray("reminder-bus-no-key"))
        assertArrayEquals(arrayOf("11261", "11261"), shared.input.getStringArray("reminder-bus-stop-key"))
        // Seconds from now to the shared minute, wrapped into one day. In the example, 722 * 60 -
        // 36030 is 7290 s, about two hours.
        val expectedDelay = ((start + 2) * 60 - nowSeconds + 24 * 3600) % (24 * 3600)
        // The 5 s slack allows for time passing between reading the clock and enqueueing.
        assertTrue(Math.abs(shared.initialDelay / 1000 - expectedDelay) <= 5)
        // Each work repeats once a day.
        assertEquals(24 * 3600 * 1000L, shared.intervalDuration)

        // Deleting the first reminder cancels the minutes only it covered.
        vm.deleteReminder(vm.repository.dao.getAllReminders().first { it.busNumber == "2" })
        // Minutes start and start+1 belonged to service 2 alone, so their works end cancelled.
        for (minute in start..start + 1) assertEquals(WorkInfo.State.CANCELLED, works(minute).single().state)
        // The shared minute keeps its cancelled work and gains a new enqueued one. single picks
        // the one that is not cancelled.
        assertEquals(WorkInfo.State.ENQUEUED, works(start + 2).single { it.state != WorkInfo.State.CANCELLED }.state)
        val remaining = withContext(Dispatchers.IO) {
            workManager.workDatabase.workSpecDao().getWorkSpec(works(start + 2).single { it.state == WorkInfo.State.ENQUEUED }.id.toString())
        }
        assertArrayEquals(arrayOf("12"), remaining.input.getStringArray("reminder-bus-no-key"))

        // A refresh cancelled part way, as when its screen closes, leaves the next one free to run.
        val twelve = vm.repository.dao.getAllReminders().first { it.busNumber == "12" }
        // UNDISPATCHED runs the refresh on this thread until its first suspension, so the cancel
        // lands part way through.
        launch(start = CoroutineStart.UNDISPATCHED) { vm.refreshScheduledWorkers(twelve) }.cancel()
        // withTimeout fails the test after 10 s if the delete cannot proceed.
        withTimeout(10_000) { vm.deleteReminder(twelve) }
    }

    @Test
    fun homeSwitchAndTheNotificationListTheRemindersBuses() {
        val home = AppDriver()
        // Minutes of the day, from 0 to 1439.
        val now = Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) }
        runBlocking {
            val dao = BusRoomDatabase.getInstance(app).busDao()
            dao.saveFavorite(FavoriteBus("11261", "0SGB"))
            // Service 2 runs round the clock. The range at Aft Ghim Moh Rd holds now, so it comes first,
            // although it was saved second.
            dao.saveReminder(Reminder("2", "11261", "Holland Village", (now + 60) % 1440, (now + 61) % 1440))
            // 0 to 1439 covers every minute of the day.
            dao.saveReminder(Reminder("2", "11251", "Aft Ghim Moh Rd", 0, 1439))
        }
        fun list() = home.view<RecyclerView>(R.id.favoritesRecyclerView)
        // Rows without a favoriteBusStopNameTextView give null.
        fun stopNames() = home.rows(list()).map { it.itemView.findViewById<TextView>(R.id.favoriteBusStopNameTextView)?.text?.toString() }
        // Both reminder stops must be listed, in that order, under the Live alert buses title.
        fun showsAlerts() = list().visibility == View.VISIBLE && stopNames() == listOf("Aft Ghim Moh Rd", "Holland Village") &&
            home.view<TextView>(R.id.favoritesTextView).text == "Live alert buses"

        home.launch()
        // Before the switch, the list shows only the one favourite stop.
        home.waitFor { list().visibility == View.VISIBLE && list().adapter!!.itemCount == 1 }
        home.view<CompoundButton>(R.id.liveAlertsSwitch).performClick()
        home.waitFor { showsAlerts() }
        // No swipe handler is attached to live alert rows.
        assertEquals(0, list().itemDecorationCount)

        // The notification's tap opens Home with the same list.
        home.controller.pause().stop().destroy()
        // The worker runs with the activity gone, only to obtain the notification's deep link
        // intent.
        runWorker(arrayOf("2"), arrayOf("11261"))
        val deepLink = shadowOf(notifications.getNotification(143).contentIntent).savedIntents.last()
        // Rebuilding the controller with the deep link intent starts MainActivity as a tap on the
        // notification would.
        home.controller = Robolectric.buildActivity(MainActivity::class.java, deepLink).setup()
        // The switch must also come up checked.
        home.waitFor { showsAlerts() && home.view<CompoundButton>(R.id.liveAlertsSwitch).isChecked }
    }
}
