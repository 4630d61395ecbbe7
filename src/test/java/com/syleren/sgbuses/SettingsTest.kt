/*
 * Opens the settings screen before each test by launching MainActivity, idling the main looper and
 * firing the toolbar's settings action. The tests then check preference summaries, theme
 * recreation and analytics events. A theme change recreates the activity, so every helper reads
 * controller.get() afresh and never keeps an old reference. Events are compared as the part logged
 * after a count taken before the change, so startup events don't count. close tears the activity
 * down and puts back the default night mode if a test recorded it.
 */
package com.syleren.sgbuses

import android.content.res.Configuration
import android.os.Looper
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.activity.MainActivity
import com.syleren.sgbuses.fragment.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun openSettings() {
        StandInServer.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Posted startup work runs before the menu action is fired.
        shadowOf(Looper.getMainLooper()).idle()
        toolbar().menu.performIdentifierAction(R.id.action_settings, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Stays null unless a test changes night mode, so close restores it only then.
     */
    private var nightModeBefore: Int? = null

    @After
    fun close() {
        // Walks the activity through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy()
        nightModeBefore?.let { AppCompatDelegate.setDefaultNightMode(it) }
    }

    /**
     * Activities that earlier tests in this JVM left open are still on AppCompat's list of active
     * delegates, and a night mode change would recreate them too, in a sandbox already reset for
     * this test. Only this test's activity is kept on the list.
     */
    private fun forgetOtherActivities() {
        // Reads a private static field by reflection; getDeclaredField throws NoSuchFieldException
        // if the AppCompat in use has no such field, failing the test.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val delegates = field.get(null) as MutableCollection<WeakReference<AppCompatDelegate>>
        // Identity comparison keeps only this activity's delegate; cleared references, whose get()
        // is null, are removed as well.
        delegates.removeAll { it.get() !== controller.get().delegate }
    }

    private fun toolbar() = controller.get().findViewById<MaterialToolbar>(R.id.mainToolbar)

    private fun settings(): SettingsFragment =
        controller.get().supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.fragments.first() as SettingsFragment

    /**
     * The key is a string resource id turned into the key text; !! fails the test when no
     * preference has that key.
     */
    private fun <T : androidx.preference.Preference> pref(key: Int): T =
        settings().findPreference<T>(controller.get().getString(key))!!

    /**
     * Each logged entry is a pair whose first element is the event name; the parameters are
     * dropped.
     */
    private fun events(): List<String> = FirebaseAnalytics.getInstance(controller.get()).loggedEvents.map { it.first }

    @Test
    fun eachPreferenceShowsWithItsSummary() {
        assertEquals("Bus stops first", pref<ListPreference>(R.string.sort_favorite_key).summary)
        assertEquals("Default", pref<ListPreference>(R.string.user_accent_color_pref_key).summary)
        assertEquals("Use the dark theme", pref<SwitchPreferenceCompat>(R.string.dark_mode_key).summary)
        assertTrue(pref<SwitchPreferenceCompat>(R.string.dark_mode_key).isChecked)
        assertFalse(pref<SwitchPreferenceCompat>(R.string.show_destination_name_key).isChecked)
        // The settings action is hidden while settings itself is open.
        assertFalse(toolbar().menu.findItem(R.id.action_settings).isVisible)
    }

    @Test
    fun accentRecreatesWithThatTheme() {
        val before = controller.get()
        // Setting the value programmatically stores it and triggers the recreation awaited below.
        pref<ListPreference>(R.string.user_accent_color_pref_key).value = "2"
        shadowOf(Looper.getMainLooper()).idle()

        // Recreated: the controller now holds a different activity instance.
        assertTrue(controller.get() !== before)
        val accent = TypedValue()
        controller.get().theme.resolveAttribute(R.attr.colorSecondary, accent, true)
        // The resolved colour's data is ARGB. The literal is a Long because it exceeds Int range,
        // and toInt keeps the same 32 bits.
        assertEquals(0xFFF50057.toInt(), accent.data)
        assertEquals("Deep pink", pref<ListPreference>(R.string.user_accent_color_pref_key).summary)
    }

    @Test
    fun darkModeOffGivesLightTheme() {
        val nightMask = Configuration.UI_MODE_NIGHT_MASK
        // Recorded before the change, so close can restore it.
        nightModeBefore = AppCompatDelegate.getDefaultNightMode()
        forgetOtherActivities()
        val logged = events().size
        // The app starts in night mode because the dark mode switch defaults to on.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().resources.configuration.uiMode and nightMask)
        pref<SwitchPreferenceCompat>(R.string.dark_mode_key).isChecked = false
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(Configuration.UI_MODE_NIGHT_NO, controller.get().resources.configuration.uiMode and nightMask)
        // Only presence among the events logged after the count is required here.
        assertTrue("toggle_dark_mode" in events().drop(logged))
    }

    @Test
    fun sortOrderSummaryFollowsTheChoice() {
        val logged = events().size
        pref<ListPreference>(R.string.sort_favorite_key).value = "0"
        assertEquals("Buses first", pref<ListPreference>(R.string.sort_favorite_key).summary)
        // Exactly one event must follow this change.
        assertEquals(listOf("toggle_sort_favorites_by"), events().drop(logged))
    }
}
