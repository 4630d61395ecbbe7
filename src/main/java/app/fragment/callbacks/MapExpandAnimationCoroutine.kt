/*
 * Animates a float from 1 to 0.38 over 450 ms, passing each value to ValueAnimationListener. The
 * start and end listeners hide the map view during the run and show it afterwards.
 */
package app.fragment.callbacks

import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import app.adapters.ValueAnimationListener
import com.syleren.sgbuses.fragment.NearbyFragment

fun MapExpandAnimationCoroutine(fragment: NearbyFragment) {
    val mapAnimator = ValueAnimator.ofObject(FloatEvaluator(), 1f, 0.38f).apply {
        duration = 450
        addUpdateListener(ValueAnimationListener(fragment))
    }

    mapAnimator.addListener(MapHideOnStartListener(fragment))
    mapAnimator.addListener(MapShowOnEndListener(fragment))
    mapAnimator.start()
}
