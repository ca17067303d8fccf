/*
 * Builder gathers popup options into one PopupInfo through chained setters, and asCustom attaches
 * that PopupInfo to a popup, which the caller then shows.
 */
package com.syvato.commonlib.widget.dialog.xpopup

import android.content.Context
import android.view.View
import com.syvato.commonlib.widget.dialog.xpopup.core.BasePopupView
import com.syvato.commonlib.widget.dialog.xpopup.core.PopupInfo
import com.syvato.commonlib.widget.dialog.xpopup.interfaces.SimpleCallback

class XPopup {
    /** Collects the options and hands them to the popup in asCustom. */
    class Builder(private val context: Context) {
        /**
         * asCustom hands over this same instance, so setters called afterwards still change that
         * popup, and two popups built from one builder share their options.
         */
        private val info = PopupInfo()

        fun hasShadowBg(has: Boolean) = apply { info.hasShadowBg = has }
        fun enableDrag(enable: Boolean) = apply { info.enableDrag = enable }
        /**
         * The value is in milliseconds; a negative value makes BasePopupView use 250.
         */
        fun setPopupSlideDuration(duration: Int) = apply { info.duration = duration }
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }
        fun moveUpToKeyboard(move: Boolean) = apply { info.moveUpToKeyboard = move }
        fun atView(view: View) = apply { info.atView = view }
        fun autoFocusEditText(focus: Boolean) = apply { info.autoFocusEditText = focus }
        fun autoOpenSoftInput(open: Boolean) = apply { info.autoOpenSoftInput = open }
        fun setPopupCallback(callback: SimpleCallback) = apply { info.callback = callback }

        /**
         * Replaces the popup's options and returns it without showing it.
         */
        fun asCustom(popup: BasePopupView): BasePopupView {
            popup.popupInfo = info
            return popup
        }
    }
}
