/*
 * Holds at most one Snackbar in a process-wide mutable singleton, null when none is stored.
 */
package app.itemtouch

import com.google.android.material.snackbar.Snackbar

object SnackbarHolder {
    var snackbar: Snackbar? = null
}
