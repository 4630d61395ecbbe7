package activities

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.review.ReviewInfo
import com.syleren.sgbuses.activity.MainActivity

/**
 * Receives what the store answers. Kind 0: the update info asked for on resume; a download that
 * finished meanwhile is offered for install. Kind 1: the review flow asked for; it is launched.
 */
class UpdateInfoListener(private val activity: MainActivity, private val kind: Int) : OnSuccessListener<Any> {

    override fun onSuccess(result: Any) {
        when (kind) {
            0 -> if ((result as AppUpdateInfo).installStatus() == InstallStatus.DOWNLOADED)
                activity.showUpdateDownloadedSnackBar()
            1 -> activity.reviewManager.launchReviewFlow(activity, result as ReviewInfo)
        }
    }
}
