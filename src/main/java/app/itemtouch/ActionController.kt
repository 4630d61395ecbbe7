package app.itemtouch

import kotlinx.coroutines.Job

interface ActionController {

    /**
     * Shows the loading dialog with the texts of ids; value true leaves out the default texts.
     */
    fun setSelected(ids: IntArray, value: Boolean)
    fun startInAppReview(): Job?
    fun onShow()
    fun onHide()
}
