/*
 * Makes the fragment's map view invisible when the animation starts and ignores end, repeat and
 * cancel. MapShowOnEndListener makes the map visible again when the animation ends.
 */
package app.fragment.callbacks

import android.animation.Animator
import android.view.View
import com.syleren.sgbuses.fragment.NearbyFragment

class MapHideOnStartListener(private val fragment: NearbyFragment) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {
        fragment.binding.locateMapView.visibility = View.INVISIBLE
    }

}
