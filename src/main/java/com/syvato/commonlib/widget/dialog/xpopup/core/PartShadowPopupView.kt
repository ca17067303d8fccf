package com.syvato.commonlib.widget.dialog.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

/**
 * Drop-down shown under the atView anchor: the shade starts at the anchor's bottom edge, so only
 * the area below it is dimmed and the anchor row stays touchable.
 */
open class PartShadowPopupView(context: Context) : BasePopupView(context) {

    override fun contentGravity() = Gravity.TOP

    override fun hostParams(host: ViewGroup): LayoutParams {
        val params = super.hostParams(host)
        val anchor = popupInfo.atView ?: return params
        val a = IntArray(2)
        val h = IntArray(2)
        anchor.getLocationInWindow(a)
        host.getLocationInWindow(h)
        params.topMargin = a[1] - h[1] + anchor.height
        return params
    }

    override fun applyFraction(f: Float) {
        popupContent.translationY = -(1 - f) * popupContent.height
    }
}
