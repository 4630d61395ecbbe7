/*
 * Hands ViewModelProvider a BusViewModel built from the one Application and BusApi this factory
 * holds.
 */
package app.bus.model

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.BusApi

class ViewModelFactory(
    private val application: Application,
    private val repository: BusApi
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for BusViewModel or any supertype of it, so the unchecked cast holds; any other
        // class throws.
        if (modelClass.isAssignableFrom(BusViewModel::class.java))
            return BusViewModel(application, repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
