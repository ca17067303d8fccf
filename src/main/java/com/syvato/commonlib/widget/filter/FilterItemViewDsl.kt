/*
 * Links a FilterItemView to a part-shadow popup anchored at anchorPoint and returns the popup for
 * the caller to show. Before it shows, the optional divider line is made visible, the item is
 * highlighted and onShow runs. On dismiss, the line is hidden and onDismiss receives the item, so
 * the caller can restore it with onHide.
 */
package com.syvato.commonlib.widget.filter

import android.text.TextUtils
import android.view.View

import com.syvato.commonlib.ext.createDialogPartShadow
import com.syvato.commonlib.ext.toInVisible
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.widget.dialog.xpopup.core.BasePopupView
import com.syvato.commonlib.widget.dialog.xpopup.core.PartShadowPopupView

/**
 * 描述: 筛选条目的扩展类
 */

fun FilterItemView.proxy(default: String = "", component: PartShadowPopupView, anchorPoint: View, line: View? = null, onShow: (() -> Unit)? = null, onDismiss: ((filterView: FilterItemView) -> Unit)? =  null): BasePopupView {
    // An empty default keeps the item's current default label.
    if (!TextUtils.isEmpty(default)) {
        setDefault(default)
    }
    return this.context.createDialogPartShadow(component, anchorPoint) {
        beforeShow {
            line?.toVisible()
            this@proxy.onShow()
            onShow?.invoke()
        }
        dismiss {
            line?.toInVisible()
            onDismiss?.invoke(this@proxy)
        }
    }
}
