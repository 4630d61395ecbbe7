/*
 * setup inflates a layout and builds the dialog from it, handing the layout's text view and the
 * default texts to AnimatedTextFragment. Call setup first, because fragment is lateinit and dialog
 * stays null until then.
 */
package loading

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.AnimatedTextFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syleren.sgbuses.R

/**
 * The loading dialog: a progress indicator beside texts that take turns. MainActivity shows and
 * hides it and keeps isShowing.
 */
class BusLoadingDialog(private val activity: Activity) {

    var isShowing = false
    var dialog: AlertDialog? = null
    lateinit var fragment: AnimatedTextFragment

    fun setup() {
        // Inflated without a parent, since setView gives the view its place inside the dialog.
        val view = activity.layoutInflater.inflate(R.layout.dialog_bus_loading, null)
        fragment = AnimatedTextFragment(
            view.findViewById<TextView>(R.id.loading_text),
            activity.resources.getStringArray(R.array.loading_default_texts).toList()
        )
        dialog = MaterialAlertDialogBuilder(activity)
            .setView(view)
            .setCancelable(false)
            .create()
    }
}
