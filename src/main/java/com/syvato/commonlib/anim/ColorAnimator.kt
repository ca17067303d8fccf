/*
 * Animates a view's background from startColor to endColor. A 0-to-1 ValueAnimator runs, and on
 * each frame its value is passed through ArgbEvaluator as the fraction.
 */
package com.syvato.commonlib.anim

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View

class ColorAnimator(view: View) : BaseAnimator(view) {

    /**
     * Both colors default to 0, which is fully transparent, so without setting them in the config
     * lambda every frame paints a transparent background.
     */
    var startColor: Int = 0

    var endColor: Int = 0

    override fun initAnim() {
        // Any array set through setValues is replaced here, so the animated value is always a
        // fraction from 0 to 1.
        values = floatArrayOf(0f, 1f)
        values?.apply {
            animator = when (this) {
                is IntArray -> ValueAnimator.ofInt(*this)
                is FloatArray -> ValueAnimator.ofFloat(*this)
                else -> throw Throwable("values is not a supported data type")
            }.apply {
                duration = baseDuration
                repeatMode = baseRepeatMode
                repeatCount = baseRepeatCount
                interpolator = baseInterpolator
                startDelay = baseStartDelay

                addUpdateListener {
                    // Interpolators that overshoot or undershoot can push this outside 0..1, so both
                    // ends are clamped. At 0.5 each ARGB channel lies between startColor and endColor.
                    val fraction = it.animatedValue as Float

                    (ArgbEvaluator()
                        .evaluate(
                            fraction.coerceIn(0f, 1f),
                            startColor, endColor
                        ) as Int).also { c ->
                        target.setBackgroundColor(c)
                    }

                    // The user callback runs after the background is set, so it sees the current
                    // frame's color already applied.
                    update.invoke(it)
                }
            }

            addListener()
        }

    }


}
