package activities

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.syleren.sgbuses.activity.MainActivity

/**
 * Starts the update flow when the store has an update that may be installed that way: an
 * immediate update when immediate is true, otherwise a flexible one. The result comes back to
 * MainActivity.onActivityResult with request code 149.
 */
class AppUpdateCheckListener(
    private val activity: MainActivity,
    private val immediate: Boolean
) : OnSuccessListener<AppUpdateInfo> {

    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        val updateType = if (immediate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && appUpdateInfo.isUpdateTypeAllowed(updateType)
        ) {
            activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, 149)
        }
    }
}
