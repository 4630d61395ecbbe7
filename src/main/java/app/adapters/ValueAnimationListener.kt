/*
 * Applies each frame of a ValueAnimator to one target chosen by the constructor: a guideline in
 * NearbyFragment's binding, a view's height, an AnimatedTextFragment's text and alpha, or a
 * RouteViewHolder's background colour. Each constructor initialises one lateinit field, and
 * onAnimationUpdate picks its branch by checking which field is initialised. The animator must
 * produce the type each branch casts to, Float or Int, or the cast throws.
 */
package app.adapters

import android.animation.ValueAnimator
import android.view.View
import app.ui.AnimatedTextFragment
import com.syleren.sgbuses.fragment.NearbyFragment

class ValueAnimationListener : ValueAnimator.AnimatorUpdateListener {

    lateinit var nearbyFragmentReference: NearbyFragment

    lateinit var imageBindItemView: View

    lateinit var animatedTextFragment: AnimatedTextFragment

    lateinit var routeViewHolder: RouteAdapter.RouteViewHolder

    constructor(fragment: NearbyFragment) {
        nearbyFragmentReference = fragment
    }

    constructor(view: View) {
        imageBindItemView = view
    }

    constructor(fragment: AnimatedTextFragment) {
        animatedTextFragment = fragment
    }

    constructor(holder: RouteAdapter.RouteViewHolder) {
        routeViewHolder = holder
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {

        when {
            this::nearbyFragmentReference.isInitialized -> {
                nearbyFragmentReference
                        .binding
                        .locateGuideline.setGuidelinePercent(animation.animatedValue as Float)
            }

            this::imageBindItemView.isInitialized -> {
                // Changing layoutParams alone doesn't resize the view; requestLayout makes the new
                // height take effect.
                imageBindItemView.layoutParams.height = animation.animatedValue as Int
                imageBindItemView.requestLayout()
            }

            this::animatedTextFragment.isInitialized -> {
                // Switch to the current text once the animation is halfway through
                if (animation.animatedFraction >= 0.5f) {
                    // From halfway onward the text is set again on every frame to the entry at
                    // textIndex.
                    animatedTextFragment.textView.text = animatedTextFragment.texts[animatedTextFragment.textIndex]
                }

                animatedTextFragment.textView.alpha = animation.animatedValue as Float
            }

            this::routeViewHolder.isInitialized -> {
                routeViewHolder.itemView.setBackgroundColor(animation.animatedValue as Int)
            }
        }
    }
}
