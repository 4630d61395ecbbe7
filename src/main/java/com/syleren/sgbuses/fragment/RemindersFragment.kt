/*
 * Shows the saved live-alert reminders in a list, deletes one when its row is swiped, and opens a
 * dialog to create or edit a reminder. onViewCreated sets up the adapter, the weekends switch
 * backed by SharedPreferences and the swipe helper, then starts an asynchronous load and, if the
 * arguments carry a bus stop code, opens the dialog. Database reads and deletes run on the IO
 * dispatcher inside lifecycleScope, while view changes run after withContext returns to the main
 * thread. The dialog keeps its start and end minutes in IntRef holders that the time field
 * listeners and the Set button listener all receive.
 */
package com.syleren.sgbuses.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.FavouriteNumberComparator
import app.adapters.ReminderAdapter
import app.fragment.callbacks.EndTimeClickListener
import app.fragment.callbacks.FragmentToggleListener
import app.fragment.callbacks.ReminderClickListener
import app.fragment.callbacks.RemindersDismissClickListener
import app.fragment.callbacks.RemindersNoOpClickListener
import app.fragment.callbacks.TimePickerClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.syleren.sgbuses.R
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.RemindersBindingBase
import utils.minutesToTime
import app.itemtouch.BusHolderTouchCallback
import java.util.Calendar
import java.util.Collections
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bus.model.BusViewModel

@AndroidEntryPoint
class RemindersFragment : Hilt_RemindersFragment(), ReminderAdapter.ReminderCallback, BusHolderTouchCallback.JobProvider {

    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics

    internal val viewModel by activityViewModels<BusViewModel>()
    private lateinit var binding: RemindersBindingBase
    private var reminderAdapter: ReminderAdapter? = null

    /**
     * The item is read at adapterPosition before removeItem runs, so the index still points at the
     * swiped row. If the adapter is null, nothing is deleted. A true result from removeItem is
     * treated as the list having become empty, which switches to the empty-state layout.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, adapterPosition: Int): Job = lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            reminderAdapter?.run { items[adapterPosition] }?.let {
                viewModel.deleteReminder(it)
            }
        }

        firebaseAnalytics.logEvent("action_delete_live_alert") {
            param("fragment", RemindersFragment::class.simpleName ?: "unknown")
        }

        if (reminderAdapter?.removeItem(adapterPosition) == true) {
            binding.noLiveAlertsLayout.visibility = View.VISIBLE
            binding.remindersRecyclerView.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reminders, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The adapter starts with no list of its own; loadReminders fills it once the database
        // read finishes.
        reminderAdapter = ReminderAdapter(requireContext(), null, this)
        binding.remindersRecyclerView.run {
            adapter = reminderAdapter
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(false)
        }

        binding.remindersWeekendsSwitch.run {
            // A missing key counts as true, so the switch starts on until the user changes it.
            isChecked = preferences.getBoolean("reminders-weekends-key", true)
            setOnCheckedChangeListener(FragmentToggleListener(this@RemindersFragment))
        }

        // This fragment is passed as the JobProvider, which is how swiped rows reach onSwiped.
        val callback = BusHolderTouchCallback(0, ItemTouchHelper.LEFT, this)
        ItemTouchHelper(callback).attachToRecyclerView(binding.remindersRecyclerView)

        loadReminders()

        // Arguments without bus_stop_key do not open the dialog, so the fragment only shows the
        // list.
        arguments?.takeIf { it.containsKey("bus_stop_key") }?.also {
            showReminderDialog(it)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // With ?., a menu that lacks either item is left unchanged instead of throwing.
        menu.findItem(R.id.find_by_bus_no_action)?.isVisible = false
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    /**
     * The reminder is found by its id on the IO dispatcher. When it is found, its fields are put
     * under the same keys that showReminderDialog reads, and reminder-id-key is added. When the
     * lookup returns null, the row at adapterPosition is removed instead.
     */
    override fun onLiveAlertClick(reminderId: Long, adapterPosition: Int): Job = lifecycleScope.launch {
        withContext(Dispatchers.IO) { viewModel.repository.dao.findReminderById(reminderId) }
            ?.also {
                val reminderBundle = bundleOf(
                    "bus_stop_key" to it.busStopCode,
                    "bus-stop-name-key" to it.busStopName,
                    "service-no-key" to it.busNumber,
                    "from-min-of-day-key" to it.fromMinOfDay,
                    "to-min-of-day-key" to it.toMinOfDay,
                    "reminder-id-key" to reminderId
                )

                showReminderDialog(reminderBundle)
            }
            // As for a swipe, removing the last row switches to the empty-state layout.
            ?: reminderAdapter?.removeItem(adapterPosition)?.takeIf { it }?.let {
                binding.noLiveAlertsLayout.visibility = View.VISIBLE
                binding.remindersRecyclerView.visibility = View.GONE
            }
    }

    internal fun loadReminders() = lifecycleScope.launch {
        val reminders = withContext(Dispatchers.IO) { viewModel.repository.dao.getAllReminders() }
        // A null result and an empty list are handled the same way: the empty-state layout is
        // shown and the adapter is left untouched.
        if (reminders.isNullOrEmpty()) {
            binding.noLiveAlertsLayout.visibility = View.VISIBLE
            binding.remindersRecyclerView.visibility = View.GONE
        } else {
            binding.noLiveAlertsLayout.visibility = View.GONE
            binding.remindersRecyclerView.visibility = View.VISIBLE
            reminderAdapter?.run {
                items = reminders
                // The list is sorted with FavouriteNumberComparator before notifyDataSetChanged
                // rebinds every row.
                Collections.sort(reminders, FavouriteNumberComparator.INSTANCE)
                notifyDataSetChanged()
            }
        }

        firebaseAnalytics.logEvent("action_show_live_alerts") {
            // A null result is logged as a count of 0.
            param("live_alerts_count", reminders?.size?.toLong() ?: 0L)
            param("fragment", RemindersFragment::class.simpleName ?: "unknown")
        }
    }

    private fun showReminderDialog(extrasBundle: Bundle) {

        val dialogView = layoutInflater.inflate(R.layout.dialog_reminder, null)

        val calendar = Calendar.getInstance()
        // This is the number of minutes since midnight; for example, 14:30 gives 14 * 60 + 30 =
        // 870.
        val fromMinOfDay = calendar.run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) }

        // Shared with the time picker listeners and the Set button listener
        val fromMins = Ref.IntRef()
        fromMins.element = extrasBundle.getInt("from-min-of-day-key", fromMinOfDay)
        val toMins = Ref.IntRef()
        // The default end is five minutes after now, wrapped at 1440 minutes. For example, 23:57
        // gives (1437 + 5) % 1440 = 2, which is 00:02. Values already in the bundle, as when
        // editing, replace both defaults.
        toMins.element = extrasBundle.getInt("to-min-of-day-key", (fromMinOfDay + 5) % 1440)

        dialogView.run {
            findViewById<EditText>(R.id.dialogBusStopNameEditText)
                    .setText(extrasBundle.getString("bus-stop-name-key"))
            findViewById<EditText>(R.id.dialogServiceNoEditText)
                    .setText(extrasBundle.getString("service-no-key"))

            findViewById<TextInputEditText>(R.id.dialogFromEditText)
                    .setText((fromMins.element).minutesToTime)
            findViewById<TextInputEditText>(R.id.dialogToEditText)
                    .setText((toMins.element).minutesToTime)

            // The From field's listener receives only fromMins, while the To field's listener also
            // receives toMins. Both receive the dialog view, so the holders the Set listener later
            // reads are the same objects.
            findViewById<TextInputEditText>(R.id.dialogFromEditText)
                    .setOnClickListener(TimePickerClickListener(fromMins, this@RemindersFragment, dialogView))
            findViewById<TextInputEditText>(R.id.dialogToEditText)
                    .setOnClickListener(EndTimeClickListener(fromMins, this@RemindersFragment, toMins, dialogView))
        }


        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .setTitle("Select live alert timings")
            .setPositiveButton("Set", RemindersNoOpClickListener.instance)
            .setNegativeButton("Cancel", RemindersDismissClickListener.instance)
            .setCancelable(true)
            .create()
        dialog.show()

        // getButton returns the button only once the dialog has been shown. Setting the click
        // listener directly on the button stops the dialog from closing by itself, so
        // ReminderClickListener, which receives the dialog, decides when it closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            ReminderClickListener(toMins, fromMins, this, extrasBundle, dialog)
        )
    }
}
