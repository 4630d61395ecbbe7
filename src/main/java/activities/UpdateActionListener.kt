package activities

import android.view.View
import com.syleren.sgbuses.activity.MainActivity

/**
 * The update snack bars' action. Kind 0 (Download): asks for the update info again and starts the
 * flexible flow. Kind 1 (Install): completes the downloaded update.
 */
class UpdateActionListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.appUpdateManager.appUpdateInfo.addOnSuccessListener(AppUpdateCheckListener(activity, false))
            1 -> activity.appUpdateManager.completeUpdate()
        }
    }
}
