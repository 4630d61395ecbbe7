package app.ui

import android.animation.ValueAnimator
import android.widget.TextView
import androidx.core.animation.doOnEnd
import app.adapters.ValueAnimationListener

/**
 * The loading dialog's text: while started, it shows each of texts in turn in textView, fading
 * out and in between them, and starts over after the last.
 */
class AnimatedTextFragment(val textView: TextView, val defaults: Collection<String>) {

    var started = false
    var textIndex = 0
    val texts: MutableList<String> = mutableListOf()

    private val next = Runnable {
        if (started) {
            textIndex = (textIndex + 1) % texts.size
            // The listener switches the text at the halfway point, where the text is faded out.
            ValueAnimator.ofFloat(1f, 0f, 1f).apply {
                duration = FADE_MILLIS
                addUpdateListener(ValueAnimationListener(this@AnimatedTextFragment))
                doOnEnd { showNext() }
                start()
            }
        }
    }

    /**
     * Shows the next text after the current one has been on screen for a while.
     */
    fun showNext() {
        textView.removeCallbacks(next)
        textView.postDelayed(next, SHOW_MILLIS)
    }

    companion object {
        const val SHOW_MILLIS = 2000L
        const val FADE_MILLIS = 600L
    }
}
