/*
 * Fade extensions first call resetAnim on the view, then wrap an alpha NormalAnimator in an
 * AnimatorSet built with the caller's timing settings.
 */
package com.syvato.commonlib.anim.default_

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import com.syvato.commonlib.anim.NormalAnimator
import com.syvato.commonlib.anim.createAnimatorSet
import com.syvato.commonlib.anim.resetAnim

fun View.fadeIn(
    repeatCount: Int = 0,
    repeatMode: Int = ValueAnimator.RESTART,
    duration: Long = 300,
    startDelay: Long = 0,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@fadeIn, "alpha").apply {
            // Index i gives 0f then 1f, so alpha rises from fully transparent to opaque.
            this.values = FloatArray(2) { i -> i.toFloat() }
            // values must be set before initAnim, which reads them to build the animator added to
            // the set.
            initAnim()
        }.animator)
    }
}

fun View.fadeOut(
    repeatCount: Int = 0,
    repeatMode: Int = ValueAnimator.RESTART,
    duration: Long = 300,
    startDelay: Long = 0,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@fadeOut, "alpha").apply {
            // 1 - i gives 1f then 0f, the reverse of fadeIn.
            this.values = FloatArray(2) { i -> (1 - i).toFloat() }
            initAnim()
        }.animator)
    }
}
