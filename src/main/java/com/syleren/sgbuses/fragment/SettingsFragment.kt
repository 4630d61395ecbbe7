/*
 * Shows the app preferences from an XML resource and reacts to their changes while the screen is
 * resumed. The sort and accent list preferences show their chosen entry as the summary; it is set
 * at creation and refreshed when the value changes. A change listener is registered in onResume
 * and removed in onPause. It switches dark mode for the whole app, logs analytics events and
 * recreates the activity when the accent color changes.
 */
package com.syleren.sgbuses.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.syleren.sgbuses.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // Show the selected entries as summaries
        val sortPref = preferenceScreen.findPreference<ListPreference>(getString(R.string.sort_favorite_key))
        // entry is the label of the current value, and it is null when the value matches none of
        // the entries, which clears the summary.
        sortPref?.summary = sortPref?.entry
        val accentPref = preferenceScreen.findPreference<ListPreference>(getString(R.string.user_accent_color_pref_key))
        accentPref?.summary = accentPref?.entry
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the settings action while this screen is showing; the safe call skips it if the
        // menu lacks the item.
        menu.findItem(R.id.action_settings)?.isVisible = false
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so changes are handled only while the fragment is resumed and the
        // listener does not outlive it.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        // The branch labels come from string resources and are compared at runtime; a null key or
        // any other key matches no branch and is ignored.
        when (key) {
            getString(R.string.dark_mode_key) -> {
                // Reads the switch's own checked state rather than the preferences argument; the
                // cast assumes this key belongs to a SwitchPreferenceCompat.
                val isDarkModeEnabled = (findPreference<Preference>(key) as SwitchPreferenceCompat).isChecked

                // Analytics event
                firebaseAnalytics.logEvent("toggle_dark_mode") {
                    param("dark_mode", if (isDarkModeEnabled) "yes" else "no")
                    param("fragment", SettingsFragment::class.simpleName ?: "unknown")
                }

                // Set night mode as per user choice
                if (isDarkModeEnabled)
                    // setDefaultNightMode applies to the whole app, and AppCompat recreates
                    // running activities to match.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            getString(R.string.sort_favorite_key) -> {
                firebaseAnalytics.logEvent("toggle_sort_favorites_by") {
                    param("fragment", SettingsFragment::class.simpleName ?: "unknown")
                }
                // Refreshes the summary from the newly stored value, the same way
                // onCreatePreferences sets it.
                val pref: Preference? = preferenceScreen.findPreference(getString(R.string.sort_favorite_key))
                val listPref = pref as ListPreference?
                listPref?.summary = listPref?.entry
            }
            getString(R.string.user_accent_color_pref_key) -> {
                val accentPref = preferenceScreen.findPreference<ListPreference>(getString(R.string.user_accent_color_pref_key))
                accentPref?.summary = accentPref?.entry
                // The summary is updated first, then the host activity is recreated so the screen
                // is rebuilt with the new accent choice.
                activity?.recreate()
            }
        }
    }
}
