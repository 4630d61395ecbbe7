package activities

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.syleren.sgbuses.activity.MainActivity

/**
 * Offers the install once a flexible update has finished downloading.
 */
class InstallStateListener(private val activity: MainActivity) : InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED)
            activity.showUpdateDownloadedSnackBar()
    }
}
