/*
 * Provides shorthand builders for view animations. Each builder wraps the view in an animator
 * object, runs the caller's configuration block, and only then calls initAnim, so all settings
 * must be made inside the block. animSet and View.createAnimatorSet return the built AnimatorSet
 * rather than the wrapper. The View version first resets the view's transforms and forces its own
 * timing defaults. Animation.listener turns optional lambdas into an AnimationListener.
 */
package com.syvato.commonlib.anim

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/** 颜色渐变 */
inline fun colorAnim(view: View, block: ColorAnimator.() -> Unit) =
    ColorAnimator(view).apply(block).apply { initAnim() }

/** 宽度动画 */
inline fun widthAnim(view: View, block: SizeAnimator.() -> Unit) =
    SizeAnimator(view, 1).apply(block).apply { initAnim() }

/** 高度动画 */
inline fun heightAnim(view: View, block: SizeAnimator.() -> Unit) =
    SizeAnimator(view, 2).apply(block).apply { initAnim() }

/** 透明度 */
inline fun alphaAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "alpha").apply(block).apply { initAnim() }

/** x轴缩放 */
inline fun scaleXAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "scaleX").apply(block).apply { initAnim() }

/** y轴缩放 */
inline fun scaleYAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "scaleY").apply(block).apply { initAnim() }

/** x轴移动 */
inline fun translationXAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "translationX").apply(block).apply { initAnim() }

/** y轴移动 */
inline fun translationYAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "translationY").apply(block).apply { initAnim() }

/** 旋转 */
inline fun rotationAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "rotation").apply(block).apply { initAnim() }

/** x轴翻转 */
inline fun rotationXAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "rotationX").apply(block).apply { initAnim() }

/** y轴翻转 */
inline fun rotationYAnim(view: View, block: NormalAnimator.() -> Unit) =
    NormalAnimator(view, "rotationY").apply(block).apply { initAnim() }

/** 属性动画集合 */
inline fun animSet(view: View, block: AnimSet.() -> Unit) =
    AnimSet(view).apply(block).apply { initAnim() }.animSet

/** 属性动画集合  不能自定义播放速度哦*/
fun createAnimatorSet(): AnimatorSet = AnimatorSet()

/** 属性动画集合 可以自定义播放速度 */
fun View.createAnimatorSet(
    repeatCount: Int = 0,
    repeatMode: Int = ValueAnimator.RESTART,
    duration: Long = 300,
    startDelay: Long = 0,
    interpolator: Interpolator = LinearInterpolator(),
    block: AnimSet.() -> Unit
): AnimatorSet {
    // Starting from neutral transforms means the new set does not build on whatever a previous
    // animation left behind.
    resetAnim()
    return AnimSet(this).apply(block).apply {
        // Applied after the caller's block, these values override any base settings the block set;
        // by default that means 300 ms, no delay, no repeat and linear timing.
        followRepeatCountAndRepeatMode = true
        baseRepeatCount = repeatCount
        baseRepeatMode = repeatMode
        baseDuration = duration
        baseStartDelay = startDelay
        baseInterpolator = interpolator
    }.apply { initAnim() }.animSet
}

/** 将动画操作重置 */
fun View.resetAnim() {
    // Alpha and scale return to 1, translations and rotations to 0; pivot and translationZ are
    // left untouched.
    alpha = 1f
    scaleX = 1f
    scaleY = 1f
    translationX = 0f
    translationY = 0f
    rotation = 0f
    rotationX = 0f
    rotationY = 0f
}

/** 动画监听 */
fun Animation.listener(
    onStart: ((Animation) -> Unit)? = null,
    onEnd: ((Animation) -> Unit)? = null,
    onRepeat: ((Animation) -> Unit)? = null
) = setAnimationListener(object : Animation.AnimationListener {
    // setAnimationListener keeps a single listener, so this replaces any listener set before;
    // callbacks passed as null are simply skipped.
    override fun onAnimationRepeat(animation: Animation) {
        onRepeat?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animation) {
        onEnd?.invoke(animation)
    }

    override fun onAnimationStart(animation: Animation) {
        onStart?.invoke(animation)
    }

})
