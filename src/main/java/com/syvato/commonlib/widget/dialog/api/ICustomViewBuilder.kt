/*
 * Contract for supplying custom content inside a popup: given the parent FrameLayout and the
 * popup, return the view to show.
 */
package com.syvato.commonlib.widget.dialog.api

import android.view.View
import android.widget.FrameLayout

import com.syvato.commonlib.widget.dialog.xpopup.core.BasePopupView

/**
 *   自定义布局层构建
 */
interface ICustomViewBuilder<out T : BasePopupView> {

    fun createView(parent: FrameLayout, dialog: @UnsafeVariance T): View
}
