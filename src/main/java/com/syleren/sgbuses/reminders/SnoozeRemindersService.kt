/*
 * Handles the snooze action from the live alerts notification. It logs an analytics event, cancels
 * the notification whose id arrives in the intent extra, and stores the current time under the key
 * LiveAlertsWorker reads to skip alerts for the next 10 minutes.
 */
package com.syleren.sgbuses.reminders

import android.app.IntentService
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class SnoozeRemindersService : IntentService("SnoozeRemindersService") {

    override fun onHandleIntent(intent: Intent?) {
        val firebaseAnalytics = Firebase.analytics

        // Log event
        val service = SnoozeRemindersService::class.simpleName
        firebaseAnalytics.logEvent("action_snooze_reminder") {
            param("service", service ?: "unknown")
        }

        // Retrieve the notification id from intent
        val notificationId = intent?.getIntExtra("reminder-notification-id-key", -1)
                ?: -1

        // If id != -1, we can disable the notification
        if (notificationId != -1) {
            // A null intent or a missing extra yields -1, so nothing is cancelled, but the
            // timestamp is still written and alerts are still snoozed.
            NotificationManagerCompat.from(applicationContext).cancel(notificationId)
        }

        // Set the last snooze reminder time
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putLong("last-snooze-reminder-key", System.currentTimeMillis())
                .apply()
    }
}
