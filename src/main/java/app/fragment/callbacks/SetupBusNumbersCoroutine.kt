/*
 * Loads the bus number list on the IO dispatcher and shows it, sorted, in the search adapter. When
 * the fragment's arguments carry a service number, it sets the special-code and digit pickers to
 * match that number, validates it and scrolls the list to its row.
 */
package app.fragment.callbacks

import android.view.View
import app.adapters.ServiceNumberComparator
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.BusNumberSearchFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetupBusNumbersCoroutine (
    private val fragment: BusNumberSearchFragment
) {

    suspend fun run() {
        fragment.binding.progressBar.visibility = View.VISIBLE
        val list = withContext(Dispatchers.IO) {
            fragment.viewModel.repository.getBusNumbersList()
        }
        fragment.binding.progressBar.visibility = View.GONE
        val adapter = fragment.adapter
        // With no adapter, the loaded list is dropped.
        if (adapter != null) {
            adapter.items = list.sortedWith(ServiceNumberComparator.INSTANCE)
            adapter.notifyDataSetChanged()
        }

        val busNo = fragment.arguments?.getString("service-no-key", null)?.trim()

        busNo?.let {
            val pickers = listOf(
                fragment.binding.unitsPicker,
                fragment.binding.tensPicker,
                fragment.binding.hundredPicker,
                fragment.binding.specialPicker
            )
            // All pickers are reset first, so a short number leaves its unused digit pickers at
            // zero.
            pickers.forEach { it.value = 0 }

            var finalBusNo: String = it
            // A special code is split off the service number and selected in its own picker
            fragment.context?.resources?.getStringArray(R.array.special_bus_codes)?.forEachIndexed { index, specialCode ->
                if (finalBusNo.contains(specialCode) && specialCode.isNotBlank()) {
                    fragment.binding.specialPicker.value = index
                    // Everything from the code onward is cut, so "12X" with a code "X" leaves
                    // "12". Codes later in the array are checked against this shortened number.
                    finalBusNo = finalBusNo.substringBefore(specialCode).trim()
                } else if (listOf("NR", "CT").contains(specialCode)
                    && finalBusNo.startsWith(specialCode) && specialCode.isNotBlank()) {
                    fragment.binding.specialPicker.value = index
                    finalBusNo = finalBusNo.substringAfter(specialCode).trim()
                }
            }

            // Reversing puts the last digit in `unitsPicker`: "123" sets units 3, tens 2 and
            // hundreds 1. Each remaining character must be a digit, or `toInt` throws.
            finalBusNo.reversed().forEachIndexed { index, c ->
                pickers[index].value = c.toString().toInt()
            }

            fragment.checkValidBusNumber()

            // The search uses the number with its special code stripped. It gives -1, so no scroll
            // happens, when the adapter is null or no row matches.
            val index = fragment.adapter?.items?.indexOfFirst { it.serviceNo == finalBusNo } ?: -1
            if (index != -1) fragment.binding.recyclerView.scrollToPosition(index)
            else Unit
        }
    }
}
