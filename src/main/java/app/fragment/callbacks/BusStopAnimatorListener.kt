/*
 * Animator listener that hides the fragment's locate map view when the animation starts; the end,
 * cancel and repeat callbacks do nothing.
 */
package app.fragment.callbacks

import android.animation.Animator
import android.view.View
import com.syleren.sgbuses.fragment.BusStopFragment

class BusStopAnimatorListener(private val fragment: BusStopFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        fragment.binding.locateMapView.visibility = View.INVISIBLE
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
