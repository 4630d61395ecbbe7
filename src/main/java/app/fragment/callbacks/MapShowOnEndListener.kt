/*
 * Makes the fragment's map view visible again when the animation ends, pairing with
 * MapHideOnStartListener. Android also calls onAnimationEnd after a cancel, so the map reappears
 * either way.
 */
package app.fragment.callbacks

import android.animation.Animator
import android.view.View
import com.syleren.sgbuses.fragment.NearbyFragment

class MapShowOnEndListener(private val fragment: NearbyFragment) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        fragment.binding.locateMapView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

}
