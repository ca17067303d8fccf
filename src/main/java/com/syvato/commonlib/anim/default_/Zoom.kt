/*
 * Builds zoom entrance and exit animations for any View as extension functions that each return an
 * AnimatorSet. Every builder calls resetAnim on the view and then passes its timing arguments,
 * unchanged, to createAnimatorSet along with a block that fills that set's animators list. Each
 * property animation is built the same way: a NormalAnimator for one view property gets its start
 * and end values, has initAnim called, and its animator is appended to the list. The In variants
 * run scaleX and scaleY from 0 to 1 and the Out variants from 1 to 0. The directional variants add
 * a translation measured from the view's current layout, and withAlpha adds a fade in the same
 * direction.
 */
package com.syvato.commonlib.anim.default_

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import com.syvato.commonlib.anim.NormalAnimator
import com.syvato.commonlib.anim.resetAnim
import com.syvato.commonlib.anim.createAnimatorSet

/**
 * Grows the view in place from zero scale to full size with two animators, or three when withAlpha
 * adds a fade from 0 to 1.
 */
fun View.zoomIn(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    // Every builder in this file calls resetAnim before createAnimatorSet, so keep new builders in
    // the same order.
    resetAnim()
    // Arguments are forwarded by position in this order. The trailing block runs with the set
    // builder as its receiver, which is why the view is reached through this@zoomIn.
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        // The builder's list is held in a local before the apply blocks, where the receiver is the
        // NormalAnimator and animator names that NormalAnimator's own value.
        val list = animators
        NormalAnimator(this@zoomIn, "scaleX").apply {
            // The start value is explicit, so the view jumps to zero scale when the animation
            // begins, whatever its scale was.
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomIn, "scaleY").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        // Without withAlpha no alpha animator exists, and the view keeps its current alpha
        // throughout.
        if (withAlpha) {
            NormalAnimator(this@zoomIn, "alpha").apply {
                setValues(0f, 1f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Shrinks the view in place from full size to zero scale, optionally fading it out as well.
 */
fun View.zoomOut(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomOut, "scaleX").apply {
            // With the default repeatCount of 0 the view is left at scale 0 when the set ends. A
            // later zoomIn still works because it starts explicitly from 0.
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomOut, "scaleY").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomOut, "alpha").apply {
                setValues(1f, 0f)
                initAnim()
                list.add(animator)
            }
        }
    }
}


/**
 * Grows the view while sliding it up from just below its parent's bottom edge into its laid-out
 * position.
 */
fun View.zoomInBottom(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomInBottom, "scaleX").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomInBottom, "scaleY").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        // Throws if the view has no parent or its parent is not a ViewGroup.
        val viewGroup = this@zoomInBottom.parent as ViewGroup
        // Parent height 1000 and top 300 give 700, which starts the view's top edge at the
        // parent's bottom (300 + 700). Before layout both values are 0, so the slide distance is
        // 0.
        val startY = (viewGroup.height - this@zoomInBottom.top)
        NormalAnimator(this@zoomInBottom, "translationY").apply {
            setValues(startY.toFloat(), 0f)
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomInBottom, "alpha").apply {
                setValues(0f, 1f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Shrinks the view while sliding it down until its top edge reaches its parent's bottom edge.
 */
fun View.zoomOutBottom(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomOutBottom, "scaleX").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomOutBottom, "scaleY").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        val viewGroup = this@zoomOutBottom.parent as ViewGroup
        // This uses the same distance as zoomInBottom, applied as the end value. Parent height
        // 1000 and top 300 end the translation at 700.
        val endY = (viewGroup.height - this@zoomOutBottom.top)
        NormalAnimator(this@zoomOutBottom, "translationY").apply {
            setValues(0f, endY.toFloat())
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomOutBottom, "alpha").apply {
                setValues(1f, 0f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Grows the view while sliding it down from just above its parent's top edge. Only the view's own
 * bottom is read, so no parent cast is made here.
 */
fun View.zoomInTop(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomInTop, "scaleX").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomInTop, "scaleY").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        // A bottom of 400 gives -400, which puts the view's bottom edge at the parent's top (400 -
        // 400 = 0) when the animation starts.
        val startY = (-this@zoomInTop.bottom)
        NormalAnimator(this@zoomInTop, "translationY").apply {
            setValues(startY.toFloat(), 0f)
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomInTop, "alpha").apply {
                setValues(0f, 1f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Shrinks the view while sliding it up until its bottom edge reaches its parent's top edge.
 */
fun View.zoomOutTop(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomOutTop, "scaleX").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomOutTop, "scaleY").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        // A bottom of 400 ends the translation at -400, mirroring zoomInTop.
        val endY = (-this@zoomOutTop.bottom)
        NormalAnimator(this@zoomOutTop, "translationY").apply {
            setValues(0f, endY.toFloat())
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomOutTop, "alpha").apply {
                setValues(1f, 0f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Grows the view while sliding it in from beyond its parent's left edge.
 */
fun View.zoomInLeft(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomInLeft, "scaleX").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomInLeft, "scaleY").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        val viewGroup = this@zoomInLeft.parent as ViewGroup
        // A right of 500 gives startX 500, negated below to -500, which starts the view with its
        // right edge at the parent's left, as in zoomOutLeft.
        val startX = (this@zoomInLeft.right)
        // Only right is read, so the distance does not depend on the parent's width, unlike the
        // right-hand variants.
        NormalAnimator(this@zoomInLeft, "translationX").apply {
            setValues(-startX.toFloat(), 0f)
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomInLeft, "alpha").apply {
                setValues(0f, 1f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Shrinks the view while sliding it left until its right edge reaches its parent's left edge.
 */
fun View.zoomOutLeft(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomOutLeft, "scaleX").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomOutLeft, "scaleY").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        // A right of 500 ends the translation at -500, leaving the view's right edge at the
        // parent's left.
        val endX = (-this@zoomOutLeft.right)
        NormalAnimator(this@zoomOutLeft, "translationX").apply {
            setValues(0f, endX.toFloat())
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomOutLeft, "alpha").apply {
                setValues(1f, 0f)
                initAnim()
                list.add(animator)
            }
        }
    }
}


/**
 * Grows the view while sliding it in from beyond its parent's right edge.
 */
fun View.zoomInRight(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomInRight, "scaleX").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomInRight, "scaleY").apply {
            setValues(0f, 1f)
            initAnim()
            list.add(animator)
        }
        // Throws if the view has no parent or its parent is not a ViewGroup, because the parent's
        // width is needed below.
        val viewGroup = this@zoomInRight.parent as ViewGroup
        // Parent width 1080 and left 100 give 980, which starts the view's left edge at the
        // parent's right edge (100 + 980).
        val startX = (viewGroup.width - this@zoomInRight.left)
        NormalAnimator(this@zoomInRight, "translationX").apply {
            setValues(startX.toFloat(), 0f)
            initAnim()
            list.add(animator)
        }
        if (withAlpha) {
            NormalAnimator(this@zoomInRight, "alpha").apply {
                setValues(0f, 1f)
                initAnim()
                list.add(animator)
            }
        }
    }
}

/**
 * Shrinks the view while sliding it right until its left edge reaches its parent's right edge.
 */
fun View.zoomOutRight(
    withAlpha: Boolean = false,
    repeatCount: Int = 0,
    repeatMode: Int = ObjectAnimator.RESTART,
    duration: Long = 300L,
    startDelay: Long = 0L,
    interpolator: Interpolator = DecelerateInterpolator()
): AnimatorSet {
    resetAnim()
    return createAnimatorSet(
        repeatCount,
        repeatMode,
        duration,
        startDelay,
        interpolator
    ) {
        val list = animators
        NormalAnimator(this@zoomOutRight, "scaleX").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        NormalAnimator(this@zoomOutRight, "scaleY").apply {
            setValues(1f, 0f)
            initAnim()
            list.add(animator)
        }
        val viewGroup = this@zoomOutRight.parent as ViewGroup
        // This uses the same distance as zoomInRight, applied as the end value. Parent width 1080
        // and left 100 end the translation at 980.
        val endX = (viewGroup.width - this@zoomOutRight.left)
        NormalAnimator(this@zoomOutRight, "translationX").apply {
            setValues(0f, endX.toFloat())
            initAnim()
            list.add(animator)
        }
        // All Out variants fade from 1 to 0 here, so with the default repeatCount of 0 the view is
        // left fully transparent as well as scaled to 0.
        if (withAlpha) {
            NormalAnimator(this@zoomOutRight, "alpha").apply {
                setValues(1f, 0f)
                initAnim()
                list.add(animator)
            }
        }
    }
}
