/*
 * Runs as a background WorkManager job that posts one notification listing live arrival times for
 * the bus stop and bus number pairs passed in its input data. It first reads a snooze timestamp
 * and a weekends preference from default shared preferences, and returns success without notifying
 * when alerts should not show. Otherwise it creates the channel, fetches each pair's arrival
 * through the repository with a Retrofit client, and builds one text line for each pair whose stop
 * exists in the local database. The collapsed view shows the first two lines and the expanded view
 * shows all of them. The snooze action passes notification id 143 to SnoozeRemindersService, which
 * writes the timestamp this job reads.
 */
package com.syleren.sgbuses.reminders

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.syleren.sgbuses.R
import com.syleren.sgbuses.room.BusRoomDatabase
import app.dao.BusRepository
import utils.toArrivalText
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import api.BusApi
import di.AppModule
import java.util.Calendar

class LiveAlertsWorker(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        val currentMillis = System.currentTimeMillis()
        val lastReminderMillis = preferences.getLong("last-snooze-reminder-key", 0)
        // Snoozed means the last snooze was at most 600,000 ms (10 minutes) ago. A missing key
        // reads as 0, so the difference is huge and alerts are not snoozed.
        val isNotificationSnoozed = currentMillis - lastReminderMillis <= 10 * 60 * 1000

        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val showOnWeekends = preferences.getBoolean("reminders-weekends-key", true)

        // A snooze always wins. Otherwise the weekend check only matters when the preference is
        // off: on a Saturday, a false preference gives false and a true preference gives true.
        val shouldShowLiveAlerts = if (isNotificationSnoozed) false
        else showOnWeekends || (day != Calendar.SATURDAY && day != Calendar.SUNDAY)

        // If not supposed to show, work is success
        if (!shouldShowLiveAlerts) return Result.success()

        // Create all the required objects
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = applicationContext.getString(R.string.default_channel_name)
            val descriptionText = applicationContext.getString(R.string.default_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // This id must match the one given to NotificationCompat.Builder below, or the
            // notification would target a channel that was never created. Calling
            // createNotificationChannel again with the same id does not create a second channel.
            val channel = NotificationChannel("sg-nextbus-channel-id", name, importance).apply {
                description = descriptionText
            }

            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val busDao = BusRoomDatabase.getInstance(applicationContext).busDao()
        val busRepository = BusRepository(busDao)
        val firebaseAnalytics = Firebase.analytics

        // Retrieve bus number and stop code array
        val busNumberArray = inputData.keyValueMap["reminder-bus-no-key"] as? Array<String>
                ?: return Result.failure()
        // If either key is missing or its value is not an array, the whole run fails and no
        // notification is posted.
        val busStopCodeArray = inputData.keyValueMap["reminder-bus-stop-key"] as? Array<String>
                ?: return Result.failure()

        // Prepare API client, at the address the app's setting gives
        val gson = Gson()
        // A new client is built on each run, and its base URL comes from AppModule at the time of
        // the run.
        val busClient = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(OkHttpClient())
                .baseUrl(AppModule.baseUrl())
                .build()
                .create(BusApi::class.java)

        val liveAlertList = arrayListOf<String>()
        // Pairs are matched by index, and zip stops at the shorter array, so any extra entries are
        // dropped. Sorting by stop code groups lines for the same stop together. Because the sort
        // is stable, pairs at the same stop keep their input order.
        busStopCodeArray.zip(busNumberArray).sortedBy { it.first }.forEach { (busStopCode, busNumber) ->
            val response = busRepository.getSingleBusArrivalDetails(busClient, busStopCode, busNumber)
            val busStopEntity = busRepository.dao.getBusStop(busStopCode)

            // A pair whose stop code is not in the local database adds no line at all, so the list
            // can be shorter than the input or even empty.
            if (busStopEntity != null) {
                // A null response is reported as the bus not operating at that stop.
                val liveAlertString = if (response == null) {
                    "Currently, $busNumber not operational at ${busStopEntity.name}"
                } else {
                    val firstBusTiming = response.firstBusInfo.arrivalTime.toArrivalText()
                    val secondBusTiming = response.secondBusInfo.arrivalTime.toArrivalText()

                    val timingStringBuilder = StringBuilder()

                    // Check if it last bus
                    if (secondBusTiming == "-")
                        // For example, a first timing of "3" and a second of "-" give "Last bus 12
                        // in 3 min. StopName".
                        timingStringBuilder.append("Last bus ")

                    timingStringBuilder.append("$busNumber ${firstBusTiming.formatArrival()}")

                    // Add second bus timing
                    if (secondBusTiming != "-")
                        // For example, a first timing of "Arr" and a second of "7" give "12 is
                        // Arr! Next in 7 min. StopName".
                        timingStringBuilder.append(" Next ${secondBusTiming.formatArrival()}")

                    timingStringBuilder.append(" ${busStopEntity.name}")
                    timingStringBuilder.toString()
                }
                liveAlertList.add(liveAlertString)
            }
        }

        // Build notification
        val packageName = applicationContext.packageName

        // Create small notification
        var smallViews = RemoteViews(packageName, R.layout.custom_live_alert_notification)
        (0 until Math.min(2, liveAlertList.size)).forEach {
            // At most two lines go into the collapsed layout. An empty list leaves the container
            // with no items.
            smallViews.addView(R.id.liveAlertsLinearLayout,
                    RemoteViews(packageName, R.layout.custom_live_alert_item).apply {
                        setTextViewText(R.id.collapsedNotificationTextView, liveAlertList[it])
                    })
        }

        // Create big notification
        var bigViews = RemoteViews(packageName, R.layout.custom_live_alert_notification)
        liveAlertList.forEach {
            // The expanded layout repeats the first two lines and adds the rest in sorted order.
            bigViews.addView(R.id.liveAlertsLinearLayout,
                    RemoteViews(packageName, R.layout.custom_live_alert_item).apply {
                        setTextViewText(R.id.collapsedNotificationTextView, it)
                    })
        }

        val builder = NotificationCompat.Builder(applicationContext, "sg-nextbus-channel-id")
                .setSmallIcon(R.drawable.bus_notification_icon)
                .setCustomContentView(smallViews)
                .setCustomBigContentView(bigViews)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // Get the pending intent
        val pendingIntent = NavDeepLinkBuilder(applicationContext)
                .setGraph(R.xml.bus_navigation_graph)
                .setDestination(R.id.home_dest)
                .setArguments(bundleOf("show-live-alerts-timings-key" to true))
                .createPendingIntent()
        // Tapping the notification opens the home destination with the live-alerts flag set as an
        // argument.
        builder.setContentIntent(pendingIntent)

        // Add the snooze action
        val snoozeText = applicationContext.getString(R.string.snooze_for_10_min)
        val snoozeIntent = Intent(applicationContext, SnoozeRemindersService::class.java).apply {
            // This is the same id passed to notify below, so the service can cancel exactly this
            // notification.
            putExtra("reminder-notification-id-key", 143)
        }
        // With FLAG_UPDATE_CURRENT, a pending intent already held under request code 836 has its
        // extras replaced by these.
        val snoozePendingIntent = PendingIntent.getService(applicationContext, 836, snoozeIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(0, snoozeText, snoozePendingIntent)

        // Set the title
        builder.setAutoCancel(true)
        if (liveAlertList.size > 2) {
            // The count excludes the two collapsed lines: with 5 lines, the title reads "Expand to
            // view 3 more".
            builder.setContentTitle("Expand to view ${liveAlertList.size - 2} more")
        } else {
            builder.setContentTitle("Live Alerts")
        }

        // Log event
        firebaseAnalytics.logEvent("action_live_alerts_notify") {
            // The count is logged before posting, and it can be 0.
            param("live_alerts_count", liveAlertList.size.toLong())
        }

        // Finally build and send the notification
        val notification = builder.build()
        // Reusing id 143 replaces the notification from any earlier run instead of stacking a new
        // one.
        NotificationManagerCompat.from(applicationContext).notify(143, notification)

        return Result.success()
    }

    fun String.formatArrival(): String {
        // "Arr" becomes "is Arr!" and any other text is wrapped as minutes, for example "5"
        // becomes "in 5 min.".
        return if (this == "Arr") "is Arr!" else "in $this min."
    }
}
