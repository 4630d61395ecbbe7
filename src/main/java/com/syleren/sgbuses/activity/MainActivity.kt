/*
 * Hosts the navigation graph under a toolbar that carries a search view, and routes menu actions,
 * search text and NFC tag intents to destinations in that graph. Before inflating, onCreate
 * applies the night mode from preferences; it then wires the toolbar to the NavController, builds
 * the internet and loading dialogs, and starts an update check. getTheme picks an accent style
 * from the same preferences. While the activity is resumed, a network callback and an
 * install-state listener stay registered, and onPause removes both. The loading dialog, search
 * closing and in-app review are exposed as overrides of BaseActivity and ActionController.
 */
package com.syleren.sgbuses.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.review.ReviewManager
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.TalritixFragment
import com.syleren.sgbuses.fragment.SearchFragment
import com.syleren.simplesearch.SimpleSearchView
import activities.AppNetworkCallback
import activities.AppUpdateCheckListener
import activities.BaseActivity
import activities.InstallStateListener
import activities.UpdateActionListener
import activities.UpdateInfoListener
import api.BusApi
import app.itemtouch.ActionController
import app.databinding.SearchToolbarBinding
import loading.BusLoadingDialog
import utils.ActivityUtils
import app.bus.model.BusViewModel
import app.bus.model.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseActivity(), ActionController {

    /**
     * Clients, preferences and system services
     */
    lateinit var busClient: BusApi
    lateinit var preferences: SharedPreferences
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkRequest: NetworkRequest
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Google Play Update and Review related properties
     */
    lateinit var appUpdateManager: AppUpdateManager
    lateinit var reviewManager: ReviewManager

    /**
     * ViewModels, Binding and Dialogs
     */
    private lateinit var busViewModel: BusViewModel
    /**
     * Created in onCreate and registered with connectivityManager only between onResume and
     * onPause.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private lateinit var installStateListener: InstallStateListener

    private lateinit var binding: SearchToolbarBinding
    /**
     * Built as non-cancelable, so once shown it stays up until a later checkNetworkAndToggleDialog
     * finds a connection and dismisses it.
     */
    private lateinit var internetDialog: AlertDialog
    private lateinit var busLoadingDialog: BusLoadingDialog

    /**
     * Guards the reveal-center shift in onCreateOptionsMenu so that rebuilding the menu does not
     * move the origin again.
     */
    private var revealAnimationCenterSet = false

    override fun getTheme(): Resources.Theme {
        val theme: Resources.Theme = super.getTheme()

        // The accent preference is stored as a string index into styles, and its value must parse
        // as 0 to 3. A non-numeric value throws in toInt, and a larger number throws on the list
        // lookup.
        val colorIndexValue = PreferenceManager
            .getDefaultSharedPreferences(this)
            .getString(getString(R.string.user_accent_color_pref_key), null)

        val styles = listOf(
            R.style.DefaultAppTheme,
            R.style.DeepBlueAppTheme,
            R.style.DeepPinkAppTheme,
            R.style.NeonGreenAppTheme
        )

        // Example: a stored "2" applies DeepPinkAppTheme. If the key is unset, the value is null,
        // so DEFAULT_INDEX applies DefaultAppTheme. Passing true lets the accent attributes
        // override those already in the theme.
        theme.applyStyle(
            styles[colorIndexValue?.toInt() ?: DEFAULT_INDEX],
            true
        )

        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Dark mode settings
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                if (!sharedPreferences.getBoolean(getString(R.string.dark_mode_key), true))
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                if (sharedPreferences.getBoolean(getString(R.string.dark_mode_key), true))
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }

        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        binding.lifecycleOwner = this

        busLoadingDialog = BusLoadingDialog(this)
        busLoadingDialog.setup()

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

        val appBarConfiguration = AppBarConfiguration.Builder(R.id.home_dest).build()

        setSupportActionBar(binding.mainToolbar)

        // Only home_dest is a top-level destination, so every other destination shows an Up arrow,
        // which onOptionsItemSelected turns into onBackPressed.
        setupActionBarWithNavController(navHostFragment.navController, appBarConfiguration)

        internetDialog = MaterialAlertDialogBuilder(this)
            .setTitle("Internet Unavailable")
            .setMessage("Please check your WiFi connection or turn on mobile data.")
            .setCancelable(false)
            .create()

        networkCallback = AppNetworkCallback(this)
        installStateListener = InstallStateListener(this)

        val viewModelFactory = ViewModelFactory(application, busClient)
        busViewModel = ViewModelProvider(this, viewModelFactory)[BusViewModel::class.java]

        MobileAds.initialize(this)

        checkNetworkAndToggleDialog()

        // Check if there's an update available
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener(AppUpdateCheckListener(this, false))

        // A null savedInstanceState keeps a recreated activity, for example after rotation, from
        // handling the launching NFC intent a second time.
        if (savedInstanceState == null && intent?.action == NfcAdapter.ACTION_TECH_DISCOVERED) {
            onNewIntent(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main_activity, menu)

        val navController = findNavController(R.id.navHostFragment)
        binding.searchView.setMenuItem(menu.findItem(R.id.action_search))
        binding.searchView.setOnQueryTextListener(object: SimpleSearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                val currentNavHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment)
                // Returns true without logging when no child fragment exists yet. Otherwise every
                // keystroke is logged to analytics, and the text reaches a fragment only if it is
                // a SearchFragment.
                val currentFragment = currentNavHostFragment?.childFragmentManager?.fragments?.firstOrNull() ?: return true

                firebaseAnalytics.logEvent("search_query", bundleOf("search_term" to newText))

                if (currentFragment is SearchFragment)
                    currentFragment.performSearch(newText)

                return false
            }
            override fun onQueryTextSubmit(query: String): Boolean {
                binding.searchView.close()
                return false
            }
            override fun onQueryTextCleared() = false
        })
        binding.searchView.setOnSearchViewListener(object: SimpleSearchView.SearchViewListener {
            override fun onSearchViewShownAnimation() { }

            override fun onSearchViewShown() {
                // Opening the search view navigates to the search destination unless it is already
                // shown, which avoids stacking a second copy.
                if (navController.currentDestination?.id != R.id.search_dest)
                    navController.navigate(R.id.open_search_action)
            }

            override fun onSearchViewClosed() {
                val currentNavHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment)
                val currentFragment = currentNavHostFragment?.childFragmentManager?.fragments?.firstOrNull() ?: return

                // Closing with an empty query leaves the search screen. If text remains, the
                // results screen stays in place.
                if (currentFragment is SearchFragment && currentFragment.queryText.isBlank())
                    navController.navigateUp()
            }

            override fun onSearchViewClosedAnimation() { }
        })

        // Shift the reveal animation origin 36dp to the left, only once
        if (!revealAnimationCenterSet) {
            // Subtracts ActivityUtils.dpToPx(36, this) from the current x. A null center is
            // treated as 0 on the right-hand side, but the assignment itself is skipped when the
            // center is null.
            binding.searchView.revealAnimationCenter?.x = (binding.searchView.revealAnimationCenter?.x ?: 0) - ActivityUtils.dpToPx(36, this)
            revealAnimationCenterSet = true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // Routed through onBackPressed so that an open search view is closed before the
            // navigation stack is popped.
            onBackPressed()
            return true
        }

        when (item.itemId) {

            R.id.find_by_bus_no_action -> {
                // actionFindByBusNo
                firebaseAnalytics.logEvent("search_by_bus_number", bundleOf())
                findNavController(R.id.navHostFragment).navigate(R.id.open_find_by_bus_no_action)
            }

            R.id.action_settings -> {
                // actionSettings
                findNavController(R.id.navHostFragment).navigate(R.id.open_settings_action)
            }
        }

        // After navigating for either handled item, the call still falls through to super, so this
        // method does not return true for them.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (binding.searchView.isSearchOpen) {
            binding.searchView.close()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Only tech- and tag-discovered NFC intents that carry an EXTRA_TAG are handled, and
        // anything else is ignored. If the reader screen is already showing, the tag goes straight
        // to it. Otherwise the app navigates there with the tag stored under the same EXTRA_TAG
        // key.
        if (intent.action in listOf(NfcAdapter.ACTION_TECH_DISCOVERED, NfcAdapter.ACTION_TAG_DISCOVERED)) {
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
            val currentNavHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment)
            // On a launch from onCreate the start destination's transaction is still pending.
            currentNavHostFragment?.childFragmentManager?.executePendingTransactions()
            val currentFragment = currentNavHostFragment?.childFragmentManager?.fragments?.firstOrNull() ?: return
            if (currentFragment is TalritixFragment) { currentFragment.processTag(tag) }
            else {
                NavHostFragment.findNavController(currentNavHostFragment).navigate(
                    R.id.open_talritix_reader_action,
                    bundleOf(NfcAdapter.EXTRA_TAG to tag)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 149 are handled. Any result other than RESULT_OK is logged
        // as a denial and followed by a long snack bar that offers the download again.
        if (requestCode == 149) {
            val userChoice = if (resultCode != Activity.RESULT_OK) "click_deny_update"
            else "click_download_update"
            firebaseAnalytics.logEvent(
                userChoice,
                bundleOf(
                    "update_mode" to "automatic"
                )
            )
            // If the user denies the update, offer the download
            // again in a snack bar
            if (resultCode != Activity.RESULT_OK) {
                ActivityUtils.showSnackBar(
                    this@MainActivity,
                    R.string.update_available,
                    R.string.download,
                    UpdateActionListener(this, 0),
                    null,
                    BaseTransientBottomBar.LENGTH_LONG
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // These registrations are paired with the unregistrations in onPause, so callbacks only
        // fire while the activity is in the foreground. The update info is queried again on every
        // resume.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        appUpdateManager.registerListener(installStateListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(
            UpdateInfoListener(this, 0)
        )
    }

    override fun onPause() {
        super.onPause()
        connectivityManager.unregisterNetworkCallback(networkCallback)
        appUpdateManager.unregisterListener(installStateListener)
    }

    /**
     * The connectivity check runs on the IO dispatcher, and the dialog is shown or dismissed back
     * on the main thread. The result is logged as the string "true" or "false". The returned Job
     * is tied to lifecycleScope and is cancelled when the activity is destroyed.
     */
    fun checkNetworkAndToggleDialog(): Job = lifecycleScope.launch {
        val isConnectedToInternet = withContext(Dispatchers.IO) {
            ActivityUtils.isInternetAvailable(this@MainActivity)
        }
        when (isConnectedToInternet) {
            true -> internetDialog.dismiss()
            false -> internetDialog.show()
        }

        firebaseAnalytics.logEvent(
            "check_internet_connectivity",
            bundleOf(
                "internet_available" to isConnectedToInternet.toString()
            )
        )
    }

    /**
     * Function responsible for the loading dialog
     * @param stringResIds List of string resIds for animated texts
     * @param clear True to clear defaults, false otherwise
     */
    override fun showLoadingDialog(stringResIds: IntArray, clear: Boolean) {
        val texts = stringResIds.map {
            getString(it)
        }
        with(busLoadingDialog) {
            // Calls made while the dialog is already showing are ignored, so the texts of the
            // first call win. Example: ids [a, b] with clear false and defaults [x] give texts [a,
            // b, x], and a is displayed first. The resulting list must not be empty, because index
            // 0 is read straight away.
            if (!isShowing) {
                dialog?.show()
                with(fragment) {
                    if (!started) {
                        textIndex = 0

                        this.texts.clear()
                        this.texts.addAll(texts)

                        if (!clear)
                            this.texts.addAll(defaults)
                        started = true
                        textView.text = this.texts[textIndex]
                        showNext()
                    }
                }
                isShowing = true
            }
        }
    }
    /**
     * Closes the search view.
     */
    override fun closeSearchView() { binding.searchView.close() }
    override fun hideLoadingDialog() {
        with(busLoadingDialog) {
            // Calling this while nothing is showing does nothing, so repeated calls are harmless.
            if (this.isShowing) {
                // Clearing started lets the next showLoadingDialog set up the texts again.
                fragment.started = false
                dialog?.dismiss()
                this.isShowing = false
            }
        }
    }

    fun showUpdateDownloadedSnackBar() {
        // An indefinite snack bar stays visible until the user acts on it or it is dismissed, so
        // the install prompt is not missed.
        ActivityUtils.showSnackBar(
            this@MainActivity,
            R.string.update_downloaded,
            R.string.install,
            UpdateActionListener(this, 1),
            null,
            BaseTransientBottomBar.LENGTH_INDEFINITE
        )
    }

    /**
     * Waits 1200 ms and then requests the review flow on the main thread, with the result handled
     * by UpdateInfoListener in mode 1. Because the coroutine is launched in lifecycleScope, the
     * request is skipped if the activity is destroyed during the wait.
     */
    override fun startInAppReview(): Job = lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            delay(1200)
        }
        reviewManager
            .requestReviewFlow()
            .addOnSuccessListener(
                UpdateInfoListener(this@MainActivity, 1)
            )
    }

    companion object {
        /**
         * Index into the styles list in getTheme, used when no accent preference is stored.
         */
        const val DEFAULT_INDEX = 0
    }
}
