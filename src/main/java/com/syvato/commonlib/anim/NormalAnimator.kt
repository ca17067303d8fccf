/*
 * Builds an ObjectAnimator for one named view property from the values held by BaseAnimator,
 * copies the base timing settings onto it and stores it as the shared animator.
 */
package com.syvato.commonlib.anim

import android.animation.ObjectAnimator
import android.view.View

class NormalAnimator(view: View, private val property: String) : BaseAnimator(view) {
    override fun initAnim() {
        // When values is null, no animator is built and nothing is stored.
        values?.let {
            // IntArray values are widened to floats so both array types go through ofFloat; any
            // other type throws.
            val animator: ObjectAnimator = when (it) {
                is IntArray -> {
                    // 将 IntArray 转换为 FloatArray
                    val floatArray = it.map { value -> value.toFloat() }.toFloatArray()
                    ObjectAnimator.ofFloat(target, property, *floatArray)
                }

                is FloatArray -> ObjectAnimator.ofFloat(target, property, *it)
                else -> {
                    throw Throwable("values is not a supported data type")
                }
            }
            animator.duration = baseDuration
            animator.repeatMode = baseRepeatMode
            animator.repeatCount = baseRepeatCount
            animator.interpolator = baseInterpolator
            animator.startDelay = baseStartDelay
            animator.addUpdateListener { update.invoke(it) }
            super.animator = animator
            addListener()
        }

    }

}
