/*
 * Records whether the favorites panel is expanded each time its MotionLayout transition finishes,
 * using HomeFragment's analytics and shared preferences. The start, change and trigger callbacks
 * do nothing.
 */
package app.fragment.callbacks

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.HomeFragment

class FavoritesExpandListener(private val fragment: HomeFragment) : MotionLayout.TransitionListener {
    override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
        // Nothing
    }

    override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
        // Nothing
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
        // Nothing
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
        fragment.firebaseAnalytics.logEvent("expand_favorites", bundleOf("fragment" to (HomeFragment::class.simpleName ?: "unknown")))
        // Stores true only when the transition settles on R.id.end, so settling on any other state
        // saves false. The event above is logged on every completion either way.
        fragment.preferences.edit().putBoolean("expand-favorites-key", currentId == R.id.end).apply()
    }
}
