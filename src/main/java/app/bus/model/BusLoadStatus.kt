/*
 * Pairs an integer load with an integer color resource id.
 */
package app.bus.model

data class BusLoadStatus(val load: Int, val colorResId: Int)
