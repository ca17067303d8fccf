/*
 * Builds a ValueAnimator over the int or float values. On each frame it writes the current value
 * into the target's width or height and then calls update.
 */
package com.syvato.commonlib.anim

import android.animation.ValueAnimator
import android.view.View

/**
 * Animates the view's layout width (type 1) or height (type 2) through values, in pixels.
 */
class SizeAnimator(view: View, private val type: Int) : BaseAnimator(view) {
    override fun initAnim() {
        values?.let {
            animator = when (it) {
                is IntArray -> ValueAnimator.ofInt(*it)
                is FloatArray -> ValueAnimator.ofFloat(*it)
                else -> throw Throwable("values is not a supported data type")
            }.apply {
                duration = baseDuration
                repeatMode = baseRepeatMode
                repeatCount = baseRepeatCount
                interpolator = baseInterpolator
                startDelay = baseStartDelay
                addUpdateListener { a ->
                    val size = (a.animatedValue as Number).toInt()
                    // Any type other than 1 sets the height. Float values are cut to whole pixels,
                    // so 10.7 becomes 10, and reassigning layoutParams makes the view lay out
                    // again.
                    target.layoutParams = target.layoutParams.apply { if (type == 1) width = size else height = size }
                    update.invoke(a)
                }
            }
            addListener()
        }
    }
}
