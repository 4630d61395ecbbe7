package app.itemtouch

import kotlinx.coroutines.Job

interface ActionController {

    /**
     * Shows the loading dialog with the texts of stringResIds; clear true leaves out the default texts.
     */
    fun showLoadingDialog(stringResIds: IntArray, clear: Boolean)
    fun startInAppReview(): Job?
    fun closeSearchView()
    fun hideLoadingDialog()
}
