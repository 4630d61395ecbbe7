package app.itemtouch

import kotlinx.coroutines.Job

interface ActionController {

    /**
     * Applies value to every id in ids.
     */
    fun setSelected(ids: IntArray, value: Boolean)
    fun getJob(): Job?
    fun onShow()
    fun onHide()
}
