// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics), because
// Firebase Analytics is not served by the package registry and cannot report anywhere from here.
// It keeps every event it is given, in order, in memory for tests to read; it sends and logs nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    private val events = mutableListOf<Pair<String, Bundle?>>()

    /**
     * The events logged so far, oldest first: name and a copy of the parameters as given.
     */
    val loggedEvents: List<Pair<String, Bundle?>>
        @Synchronized get() = events.toList()

    @Synchronized
    fun logEvent(name: String, params: Bundle?) {
        // A copy, so a caller reusing its bundle does not change what was logged.
        events.add(name to params?.let { Bundle(it) })
    }

    companion object {
        // One instance for the whole process, as Firebase.analytics and getInstance share it.
        internal val shared = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
