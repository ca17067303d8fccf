/*
 * Builds one combined animation out of child animators. Each property builder creates a child for
 * a view, runs the config lambda on it, calls its initAnim and appends the resulting Animator to
 * animators. initAnim then gives that list to a single AnimatorSet in the order chosen by
 * playMode, copies the base timing onto the set and attaches the shared listener. All builder and
 * addAnim calls must come before initAnim. start, cancel, the listener methods and the state
 * queries all act on animSet.
 */
package com.syvato.commonlib.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View

class AnimSet(view: View) : BaseAnimator(view) {

    val animSet: AnimatorSet by lazy { AnimatorSet() }
    val animators: MutableList<Animator> by lazy { mutableListOf() }

    /**
     * [TOGETHER] 同时开始
     * [SEQUENTIALLY] 顺序执行
     */
    var playMode: Int = TOGETHER

    /**
     * 以当前（父动画）的
     * [baseRepeatCount]
     * [baseRepeatMode]
     * 为基准给子动画赋值
     *
     * 默认为false
     */
    var followRepeatCountAndRepeatMode = false

    companion object {
        const val TOGETHER = 1
        const val SEQUENTIALLY = 2
    }

    override fun initAnim() {

        // The list is read at this moment, so animators added after initAnim are not played.
        // SEQUENTIALLY runs them in the order they were added. With a playMode other than TOGETHER
        // or SEQUENTIALLY, no branch matches and no children are handed to the set.
        when (playMode) {
            TOGETHER -> animSet.playTogether(animators)
            SEQUENTIALLY -> animSet.playSequentially(animators)
        }

        animSet.apply {
            // An AnimatorSet's duration and interpolator are applied to every child, so a
            // baseDuration set inside a child's config lambda is overridden. For example, with the
            // default of 300 here, a child configured with 1000 plays in 300 ms.
            duration = baseDuration
            startDelay = baseStartDelay
            interpolator = baseInterpolator
        }

        // 以当前（父动画）的
        // RepeatCount
        // RepeatMode
        // 为基准给子动画赋值
        if (followRepeatCountAndRepeatMode) {
            // Only ValueAnimator children are updated; a nested AnimatorSet or another Animator
            // type fails the cast and keeps its own repeat settings.
            animators.forEach {
                (it as? ValueAnimator)?.also { itAnim ->
                    itAnim.repeatCount = baseRepeatCount
                    itAnim.repeatMode = baseRepeatMode
                }
            }
        }

        // The listener goes on the set, so these callbacks report the group as a whole. Children
        // built by colorAnim also carry their own listener, attached in their own initAnim.
        addListener()
    }

    override fun start() {
        animSet.start()
    }

    override fun cancel(reset: Boolean) {
        animSet.cancel()
        // reset restores only the view given to this AnimSet, not the views passed to the builder
        // methods. The listener is removed after cancel, so the set's cancel and end callbacks
        // still arrive.
        if (reset) reset()
        removeListener()
    }

    override fun addListener() {
        animSet.addListener(listener)
    }

    override fun removeListener() {
        animSet.removeListener(listener)
    }

    override fun isRunning(): Boolean = animSet.isRunning

    override fun isStarted(): Boolean = animSet.isStarted

    // ----------------- Anim -------------------

    /**
     * Alpha Animator
     * */
    fun alphaAnim(view: View, config: NormalAnimator.() -> Unit) {
        // config runs before initAnim so that values and timings set in the lambda are in place
        // when the child animator is built.
        animators.add(
            NormalAnimator(view, "alpha")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * ScaleX Animator
     * */
    fun scaleXAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "scaleX")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * ScaleY Animator
     * */
    fun scaleYAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "scaleY")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * TranslationX Animator
     * */
    fun translationXAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "translationX")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * TranslationY Animator
     * */
    fun translationYAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "translationY")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * 平面内的旋转
     * */
    fun rotationAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "rotation")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * X轴的旋转
     * */
    fun rotationXAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "rotationX")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * Y轴的旋转
     * */
    fun rotationYAnim(view: View, config: NormalAnimator.() -> Unit) {
        animators.add(
            NormalAnimator(view, "rotationY")
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * Color Animator, 从 startColor 渐变到 endColor
     * 修改view背景色来达到color Animator
     * */
    fun colorAnim(view: View, config: ColorAnimator.() -> Unit) {
        animators.add(
            ColorAnimator(view).apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * Width
     * */
    fun widthAnim(view: View, config: SizeAnimator.() -> Unit) {
        // The numbers 1 and 2 passed to SizeAnimator are the only difference between widthAnim and
        // heightAnim.
        animators.add(
            SizeAnimator(view, 1)
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * Height
     * */
    fun heightAnim(view: View, config: SizeAnimator.() -> Unit) {
        animators.add(
            SizeAnimator(view, 2)
                .apply(config).apply { initAnim() }.animator
        )
    }

    /**
     * 自定义 AnimatorSet
     * */
    fun addAnim(animSet: AnimatorSet) {
        // A nested set is played as a single child, so in SEQUENTIALLY mode the next child waits
        // until the whole nested set has finished.
        animators.add(animSet)
    }

    /**
     * 自定义 Animator
     * */
    fun addAnim(anim: Animator) {
        // The animator is appended as given, but the set's duration and interpolator still replace
        // its own.
        animators.add(anim)
    }
}
