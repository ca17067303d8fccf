/*
 * Extension functions that build rotation animations for any View, each returning an AnimatorSet.
 * Every function follows the same path: it calls resetAnim() on the view, then passes its five
 * timing parameters unchanged to createAnimatorSet, whose builder block adds exactly one
 * NormalAnimator for the view's "rotation", "rotationX" or "rotationY" property with fixed start
 * and end angles in degrees. The functions differ only in that property name and the two angles,
 * so the half-turn and quarter-turn variants split a full 360 degree turn into segments a caller
 * can run one after another. The defaults give a single 300 ms run with a decelerating curve.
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

/**
 * Spins the view one full clockwise turn, from 0 to 360 degrees. On a View, rising rotation values
 * turn clockwise, so the positive end angle sets the direction. Because 360 and 0 look the same on
 * screen, the view ends where it started.
 */
fun View.rotationClockWise(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    // resetAnim() runs before the new set is built, here and in every function below, so whatever
    // it does to the view always comes first.
    resetAnim()
    // The timing arguments are passed through as given; createAnimatorSet decides how repeat,
    // delay and interpolation apply to the set.
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        // this@rotationClockWise names the receiving View, because a bare this inside the builder
        // block refers to the block's own receiver, which owns animators.
        animators.add(NormalAnimator(this@rotationClockWise, "rotation").apply {
            setValues(0f, 360f)
            // Inside apply, setValues runs before initAnim, and the animator property is read only
            // after both. New variants should keep that order.
            initAnim()
        }.animator)
    }
}

/**
 * Mirror of rotationClockWise: the end angle of -360 turns the view one full turn
 * counterclockwise, ending where it visually started.
 */
fun View.rotationCounterClockWise(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotationCounterClockWise, "rotation").apply {
            setValues(0f, -360f)
            initAnim()
        }.animator)
    }
}

/**
 * First half of a clockwise turn, from 0 to 180 degrees. Together with rotation2ClockWise180_360
 * it makes one full turn in two steps, each lasting duration ms (300 by default).
 */
fun View.rotation2ClockWise0_180(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation2ClockWise0_180, "rotation").apply {
            setValues(0f, 180f)
            initAnim()
        }.animator)
    }
}

/**
 * Second half, from 180 to 360. Starting at 180 matches where rotation2ClockWise0_180 stops, so
 * running them in sequence shows no jump.
 */
fun View.rotation2ClockWise180_360(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation2ClockWise180_360, "rotation").apply {
            setValues(180f, 360f)
            initAnim()
        }.animator)
    }
}

/**
 * An f in the name marks a negative angle, so this runs from 0 to -180, the first counterclockwise
 * half turn.
 */
fun View.rotation2CountClockWise0_f180(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation2CountClockWise0_f180, "rotation").apply {
            setValues(0f, -180f)
            initAnim()
        }.animator)
    }
}

/**
 * Counterclockwise second half, from -180 to -360, continuing from where
 * rotation2CountClockWise0_f180 ends.
 */
fun View.rotation2CountClockWisef180_f360(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation2CountClockWisef180_f360, "rotation").apply {
            setValues(-180f, -360f)
            initAnim()
        }.animator)
    }
}

/**
 * Starts the quarter-turn series: the four clockwise variants cover 0-90, 90-180, 180-270 and
 * 270-360, each starting where the previous one ends. With default durations, all four in sequence
 * take 4 × 300 = 1200 ms, against 300 ms for rotationClockWise.
 */
fun View.rotation4ClockWise0_90(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4ClockWise0_90, "rotation").apply {
            setValues(0f, 90f)
            initAnim()
        }.animator)
    }
}

/**
 * Second clockwise quarter, from 90 to 180 degrees.
 */
fun View.rotation4ClockWise90_180(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4ClockWise90_180, "rotation").apply {
            setValues(90f, 180f)
            initAnim()
        }.animator)
    }
}

/**
 * Third clockwise quarter, from 180 to 270 degrees.
 */
fun View.rotation4ClockWise180_270(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4ClockWise180_270, "rotation").apply {
            setValues(180f, 270f)
            initAnim()
        }.animator)
    }
}

/**
 * Last clockwise quarter, from 270 to 360, which leaves the view looking as it did at 0.
 */
fun View.rotation4ClockWise270_360(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4ClockWise270_360, "rotation").apply {
            setValues(270f, 360f)
            initAnim()
        }.animator)
    }
}

/**
 * First counterclockwise quarter, from 0 to -90. The four counterclockwise quarters mirror the
 * clockwise ones with the signs flipped.
 */
fun View.rotation4CountClockWise0_f90(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4CountClockWise0_f90, "rotation").apply {
            setValues(0f, -90f)
            initAnim()
        }.animator)
    }
}

/**
 * Second counterclockwise quarter, from -90 to -180.
 */
fun View.rotation4CountClockWisef90_f180(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4CountClockWisef90_f180, "rotation").apply {
            setValues(-90f, -180f)
            initAnim()
        }.animator)
    }
}

/**
 * Third counterclockwise quarter, from -180 to -270.
 */
fun View.rotation4CountClockWisef180_f270(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4CountClockWisef180_f270, "rotation").apply {
            setValues(-180f, -270f)
            initAnim()
        }.animator)
    }
}

/**
 * Last counterclockwise quarter, from -270 to -360, completing the negative full turn.
 */
fun View.rotation4CountClockWisef270_f360(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotation4CountClockWisef270_f360, "rotation").apply {
            setValues(-270f, -360f)
            initAnim()
        }.animator)
    }
}

/**
 * Animates "rotationX" instead of "rotation": a full 0 to 360 turn about the view's horizontal
 * axis, which shows as a 3D flip of top over bottom.
 */
fun View.rotationX(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotationX, "rotationX").apply {
            setValues(0f, 360f)
            initAnim()
        }.animator)
    }
}

/**
 * Same as rotationX but on "rotationY", a turn about the vertical axis, so the view flips left
 * over right.
 */
fun View.rotationY(repeatCount: Int = 0, repeatMode: Int = ValueAnimator.RESTART, duration: Long = 300, startDelay: Long = 0, interpolator: Interpolator = DecelerateInterpolator()): AnimatorSet {
    resetAnim()
    return createAnimatorSet(repeatCount, repeatMode, duration, startDelay, interpolator) {
        animators.add(NormalAnimator(this@rotationY, "rotationY").apply {
            setValues(0f, 360f)
            initAnim()
        }.animator)
    }
}
