/*
 * Lets the user dial a bus service number on four pickers (hundreds, tens, units and a special
 * code suffix), looks that service up through the activity-shared view model and shows one or two
 * direction rows for it. Picker positions are saved to SharedPreferences in onPause and restored
 * in onViewCreated. checkValidBusNumber reruns the lookup, and a mutex makes overlapping runs take
 * turns. A direction choice is logged to Firebase Analytics, resolved to its starting bus stop and
 * navigated to the route screen, while the host activity closes its search view.
 */
package com.syleren.sgbuses.fragment

import app.adapters.BusNumberAdapter
import app.adapters.BusNumberAdapter.BusNumberListener
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.callbacks.BusNumberSearchClickListener
import app.fragment.callbacks.BusNumberSearchPickerListener
import app.fragment.callbacks.BusNumberToBusRouteAction
import app.fragment.callbacks.SetupBusNumbersCoroutine
import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.R
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.BusNumberBinding
import app.itemtouch.ActionController
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import app.bus.model.BusNumberItem
import app.bus.model.BusViewModel
import utils.ActivityUtils

@AndroidEntryPoint
class BusNumberSearchFragment : Hilt_BusNumberSearchFragment(), BusNumberListener {

    /**
     * Scoped to the activity, so other fragments of the same activity get this same view model
     * instance.
     */
    internal val viewModel : BusViewModel by viewModels({ requireActivity() }, { requireActivity().defaultViewModelProviderFactory })

    /**
     * Result of the latest lookup; null when no service matched, which hides both direction rows
     * and makes onSearchBusNumberClick do nothing.
     */
    private var selectedBus: BusNumberItem? = null
    internal lateinit var binding: BusNumberBinding
    internal lateinit var adapter: BusNumberAdapter
    @Inject
    lateinit var preferences: SharedPreferences
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var genericViewHandler : ActionController
    /**
     * Held by each checkValidBusNumber run from before it reads the pickers until after it updates
     * the views, so overlapping runs cannot interleave their text and visibility changes.
     */
    private val mutex = Mutex()

    companion object {
        const val ZERO = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ActionController; if it does not, attaching fails with
        // a ClassCastException that names the context.
        genericViewHandler = try {
            context as ActionController
        } catch (castException: ClassCastException) {
            throw ClassCastException("$context must implement search view handler.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is set here and read later by onViewCreated and onPause, so those must not
        // run before this.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bus_number, container, false)
        return binding.root
    }

    /**
     * Each picker is saved under its own key, and the restore in onViewCreated reads the same
     * keys, so change both places together.
     */
    override fun onPause() {
        super.onPause()
        preferences.edit()
            .putInt("bus-hundred-pref-key", binding.hundredPicker.value)
            .putInt("bus-tens-pref-key", binding.tensPicker.value)
            .putInt("bus-units-pref-key", binding.unitsPicker.value)
            .putInt("bus-special-pref-key", binding.specialPicker.value)
            .apply()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()

        adapter = BusNumberAdapter(context, null, this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.setHasFixedSize(false)

        binding.hundredPicker.setOnValueChangedListener(BusNumberSearchPickerListener(this, 0))
        binding.tensPicker.setOnValueChangedListener(BusNumberSearchPickerListener(this, 1))
        binding.unitsPicker.setOnValueChangedListener(BusNumberSearchPickerListener(this, 2))
        
        val busCodes = this.context?.resources?.getStringArray(R.array.special_bus_codes)

        binding.specialPicker.apply {
            // The last selectable index is the last code in the list, or 0 when no resources are
            // available.
            maxValue = if (busCodes != null) busCodes.size - 1 else 0

            setOnValueChangedListener(BusNumberSearchPickerListener(this@BusNumberSearchFragment, 3))
            displayedValues = busCodes
        }

        // Values are restored after the ranges are set, so a saved special index stays within the
        // code list.
        binding.apply {
            // When nothing is saved yet, the pickers start at hundred 1, tens 0, units 6 and
            // special index 0.
            unitsPicker.value = preferences.getInt("bus-units-pref-key", 6)
            hundredPicker.value = preferences.getInt("bus-hundred-pref-key", 1)
            tensPicker.value = preferences.getInt("bus-tens-pref-key", 0)
            specialPicker.value = preferences.getInt("bus-special-pref-key", 0)
        }

        // Reflection hides the special picker's internal text field; if the field is missing, the
        // error is only logged and the picker still works.
        try {
            val inputTextField = NumberPicker::class.java.getDeclaredField("mInputText")

            inputTextField.isAccessible = true
            val inputText = inputTextField[binding.specialPicker] as EditText
            inputText.visibility = View.INVISIBLE
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs in the fragment's lifecycle scope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch { SetupBusNumbersCoroutine(this@BusNumberSearchFragment).run() }

        binding.direction1Button.setOnClickListener(BusNumberSearchClickListener(this, 0))
        binding.direction2Button.setOnClickListener(BusNumberSearchClickListener(this, 1))

        // Does the first lookup for the restored picker values.
        checkValidBusNumber()
    }

    /**
     * Returns the launched Job and does not wait for the lookup to finish.
     */
    fun checkValidBusNumber() = lifecycleScope.launch {
        withContext(Dispatchers.IO) { mutex.lock() }

        // Digits are joined in the order hundred, tens, units, then the special picker's displayed
        // code, so the special picker supplies the text suffix.
        val pickerText = "" +
                binding.hundredPicker.value +
                binding.tensPicker.value +
                binding.unitsPicker.value +
                binding.specialPicker.displayedValues[binding.specialPicker.value]

        // The regex removes leading zeros but keeps the last character, so "012" becomes "12" and
        // "000" becomes "0". If the text then contains NR or CT, its last two characters move to
        // the front, so "12NR" becomes "NR12".
        val serviceNo = pickerText.trim().replaceFirst("^0+(?!$)".toRegex(), "").let {
            if (it.contains("NR") || it.contains("CT"))
                it.substring(it.length - 2, it.length) + it.substring(0, it.length - 2)
            else it
        }

        // The repository query runs on the IO dispatcher, and a null result means no matching
        // service.
        selectedBus = withContext(Dispatchers.IO) { viewModel.repository.getSingleBusNumberDetails(serviceNo) }

        // Now set the visibility of the items according to the result
        setDirectionVisibility(binding.direction1TextView, binding.direction1Button, selectedBus != null)
        // The second direction is shown only when the service has a non-blank fromCode2.
        setDirectionVisibility(binding.direction2TextView, binding.direction2Button,
                selectedBus != null && !selectedBus!!.fromCode2.isBlank()
        )

        // The labels are rewritten only when a service was found; otherwise the old text stays in
        // place, but its views are hidden.
        selectedBus?.let {
            binding.direction1TextView.text = "${ActivityUtils.formatName(it.fromBusStopClockwise)} to ${ActivityUtils.formatName(it.toBusStopClockwise)}"
            binding.direction2TextView.text = "${ActivityUtils.formatName(it.fromBusStopCounter)} to ${ActivityUtils.formatName(it.toBusStopCounter)}"
        }

        mutex.unlock()
    }

    private fun setDirectionVisibility(textView: TextView, button: Button, shouldShow: Boolean) {
        textView.visibility = if(shouldShow) View.VISIBLE else View.GONE
        button.visibility = if(shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Direction 1 maps to clockwise and fromCode1; any other value maps to anti-clockwise and
     * fromCode2.
     */
    fun onSearchBusNumberClick(direction: Int) = lifecycleScope.launch {
        selectedBus?.let {
            val bundle = bundleOf(
                Pair("bus_number", it.serviceNo),
                Pair("direction", if(direction == 1) "clockwise" else "anti-clockwise"),
                Pair("fragment", BusNumberSearchFragment::class.simpleName ?: "unknown")
            )
            firebaseAnalytics.logEvent("action_click_bus_direction", bundle)

            onBusNumberClick(it.serviceNo, if(direction == 1) it.fromCode1 else it.fromCode2)
        }
    }

    /**
     * Also the adapter's callback, so list taps and direction buttons both end here.
     */
    override fun onBusNumberClick(serviceNo: String?, busStopCode: String?) = lifecycleScope.launch {
        // closeSearchView runs even when the lookup below stops early.
        genericViewHandler.closeSearchView()

        if(serviceNo == null || busStopCode == null)
            return@launch

        // The stop lookup runs on the IO dispatcher; a null stop ends the coroutine without
        // navigating.
        val stop = withContext(Dispatchers.IO) {
            viewModel.getBusStop(busStopCode)
        } ?: return@launch

        val action = BusNumberToBusRouteAction(stop, serviceNo, busStopCode, null)

        // Navigates only while the current destination is still the bus number screen, so a
        // repeated tap after navigation has started does not navigate a second time.
        if (findNavController().currentDestination?.id == R.id.bus_number_dest)
            findNavController().navigate(action)
    }
}
