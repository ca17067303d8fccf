/*
 * Holds what every animator in this package shares: timing and repeat settings, an untyped values
 * slot, and callback lambdas that one listener object forwards to. Subclasses build animator in
 * initAnim and attach listener. start, cancel and the state queries read the lateinit animator, so
 * calling them before initAnim throws.
 */
package com.syvato.commonlib.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

abstract class BaseAnimator(val target: View) {

    lateinit var animator: ValueAnimator

    /**
     * This is passed directly as repeatCount, so 0 plays once and ValueAnimator.INFINITE loops.
     */
    var baseRepeatCount: Int = 0 // 默认是不循环的

    var baseRepeatMode: Int = ValueAnimator.RESTART // 正序重新开始

    var baseDuration: Long = 300 // 默认300ms

    var baseInterpolator: Interpolator = LinearInterpolator() // 默认是匀速运动

    var baseStartDelay: Long = 0

    /**
     * setValues stores a FloatArray here, and subclasses read or replace it in initAnim.
     */
    var values: Any? = null

    fun setValues(vararg v: Float) {
        values = v
    }

    var start: (Animator) -> Unit = {}

    var end: ((Animator) -> Unit) = {}

    var repeat: ((Animator) -> Unit) = {}

    var cancel: ((Animator) -> Unit) = {}

    var update: ((ValueAnimator) -> Unit) = {}

    fun onStart(onStart: (Animator) -> Unit) {
        start = onStart
    }

    fun onEnd(onEnd: (Animator) -> Unit) {
        end = onEnd
    }

    fun onRepeat(onRepeat: (Animator) -> Unit) {
        repeat = onRepeat
    }

    fun onCancel(onCancel: (Animator) -> Unit) {
        cancel = onCancel
    }

    fun onUpdate(onUpdate: ((ValueAnimator) -> Unit)) {
        update = onUpdate
    }

    internal open fun start() {
        animator.start()
    }

    internal open fun cancel(reset: Boolean = true) {
        // On a started animator, cancel delivers the cancel and end callbacks before the listener
        // is removed below.
        animator.cancel()
        if (reset) reset()
        removeListener()
    }

    internal open fun addListener() {
        animator.addListener(listener)
    }

    internal open fun removeListener() {
        animator.removeListener(listener)
    }

    internal open fun isRunning(): Boolean = animator.isRunning

    internal open fun isStarted(): Boolean = animator.isStarted

    /**
     * There is one listener instance per animator, so removeListener detaches exactly what
     * addListener attached. The lambdas are read when each event fires, so onEnd and the others
     * take effect even when set after addListener.
     */
    internal val listener: Animator.AnimatorListener =
        object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {
                repeat.invoke(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                end.invoke(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                cancel.invoke(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                start.invoke(animation)
            }
        }

    /**
     * Only alpha and the transform properties are restored; background color and size are left
     * unchanged.
     */
    internal fun reset() {
        target.apply {
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
            rotation = 0f
            rotationX = 0f
            rotationY = 0f
        }
    }

    abstract fun initAnim()
}
