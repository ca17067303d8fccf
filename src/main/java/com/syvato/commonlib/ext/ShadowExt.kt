/*
 * Gives a View a rounded MaterialShapeDrawable background that draws a compat shadow. drawShadow
 * builds the shape and sets fill, stroke, elevation and vertical offset on it. With experimental
 * set, trySetComfortableShadow first writes fixed translucent black shadow colors into the
 * drawable's renderer by reflection. Otherwise, or if that fails, setShadowColor is used.
 */
package com.syvato.commonlib.ext

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.utils.ThemeUtil
import com.google.android.material.shadow.ShadowRenderer
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

//设置View的阴影
private fun View.drawShadow(
        radius: Float = getDp(8.0f),
        tint: Int = color(R.color.colorWhite),
        strokeColor: ColorStateList? = null,
        strokeWidth: Float = 0f,
        shadowColor: Int = ThemeUtil.parseColor("#dddddd"),
        elevation: Float = getDp(16.0f),
        shadowVerticalOffset: Int = getDp(2),
        experimental: Boolean = false
) {
    val shapeAppearanceModel = ShapeAppearanceModel.builder().apply {
        setAllCorners(RoundedCornerTreatment())
        setAllCornerSizes(radius)
    }.build()

    MaterialShapeDrawable(shapeAppearanceModel).apply {
        setTint(tint)
        setPaintStyle(Paint.Style.FILL_AND_STROKE)
        setStrokeColor(strokeColor)
        this.strokeWidth = strokeWidth
        // Forces the drawable to render its own shadow rather than relying on platform elevation.
        setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS)
        this.elevation = elevation//阴影弥散
        //让阴影与背景色与相同颜色不会变黑，但是颜色和之前还是相差很大（可不使用）,setShadowColor只支持同系列的颜色修改
        if (!experimental || trySetComfortableShadow(this, shadowColor).not()) {
            // Reached when experimental is false, or when the reflective attempt returned false.
            setShadowColor(shadowColor)
        }
        setShadowVerticalOffset(shadowVerticalOffset)//Y轴的偏移量
        (parent as? ViewGroup)?.clipChildren = false
        // Parent clipping is turned off on the line above so the shadow drawn outside the view's
        // bounds is not cut.
        ViewCompat.setBackground(this@drawShadow, this)
    }
}
/**
 *
 * 让阴影与背景色与相同颜色不会变黑，但是颜色和之前还是相差很大（不推荐使用可直接使用setShadowColor()方法搭配colorWhite、colorBlack增加颜色透明度一样能产生阴影，只是相对边缘没有一样的弥散效果而已！）
 */
private fun trySetComfortableShadow(materialShapeDrawable: MaterialShapeDrawable, shadowColor: Int): Boolean {
    // (1 - 0.92) * 255 truncates to 20, so endAlpha is 20 * 2 / 5 = 8. Both colors are black at
    // these alphas, and the shadowColor argument is ignored.
    val startAlpha = ((1 - 0.92f) * 255).toInt()
    val endAlpha = startAlpha * 2 / 5
    val startColor: Int = ColorUtils.setAlphaComponent(Color.BLACK, startAlpha)
    val endColor: Int = ColorUtils.setAlphaComponent(Color.BLACK, endAlpha)
    try {
        // Reads private fields of the Material library. Any exception, such as a missing field, is
        // printed and makes the function return false.
        val shadowRendererField = MaterialShapeDrawable::class.java.getDeclaredField("shadowRenderer")
        shadowRendererField.isAccessible = true
        val shadowRenderer = shadowRendererField.get(materialShapeDrawable) as ShadowRenderer
        val shadowStartColor = ShadowRenderer::class.java.getDeclaredField("shadowStartColor")
        shadowStartColor.isAccessible = true
        shadowStartColor.set(shadowRenderer, startColor)
        // endColor is written into the renderer's shadowMiddleColor field.
        val shadowEndColor = ShadowRenderer::class.java.getDeclaredField("shadowMiddleColor")
        shadowEndColor.isAccessible = true
        shadowEndColor.set(shadowRenderer, endColor)
        // The paint is also set to startColor, so fills drawn with shadowPaint use the same color
        // as the gradient start.
        shadowRenderer.shadowPaint.color = startColor
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}
