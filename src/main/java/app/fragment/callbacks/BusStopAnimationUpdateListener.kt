package app.fragment.callbacks

import android.animation.ValueAnimator
import com.syleren.sgbuses.fragment.BusStopFragment

class BusStopAnimationUpdateListener(
    val fragment: BusStopFragment): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must emit Float values. Any other type throws here.
        fragment.binding.locateGuideline.setGuidelinePercent(animation.animatedValue as Float)
    }
}
