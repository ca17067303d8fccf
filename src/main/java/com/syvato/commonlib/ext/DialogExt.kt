/*
 * Extension functions that build and show XPopup-based popups and platform dialogs. The popup
 * helpers share one setup: an optional `init` lambda fills an `XPopBuilder`, and its settings and
 * callbacks are copied into an `XPopup.Builder`. Without `init`, the defaults are a shadow
 * background, drag enabled, slide duration -1, dismiss on outside touch, and no move-up for the
 * keyboard. `showToggle` reads and writes the file-level `time`, so its 200 ms gap counts across
 * every popup that calls it. The Dialog helpers check `isShowing` first and swallow any exception
 * that `show` or `dismiss` throws.
 */
package com.syvato.commonlib.ext

import android.app.Dialog
import android.content.Context
import android.view.View
import com.syvato.commonlib.R
import com.syvato.commonlib.widget.dialog.model.XPopBuilder
import com.syvato.commonlib.widget.dialog.progress.ProgressDialog
import com.syvato.commonlib.widget.dialog.xpopup.XPopup
import com.syvato.commonlib.widget.dialog.xpopup.core.BasePopupView
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.commonlib.widget.dialog.xpopup.core.PartShadowPopupView
import com.syvato.commonlib.widget.dialog.xpopup.interfaces.SimpleCallback

/**
 * Time in milliseconds of the last `showToggle` call that got past the gap check. It is shared by
 * all popups, not kept per popup.
 */
private var time = 0L

fun sheetPaddingTop() = statusBarHeight + 44.dp + 36.dp

fun dialogPaddingTop() = 81.dp

fun Context.showDialogBottom(
    popUp: BottomPopupView,
    init: (XPopBuilder.() -> Unit)? = null
) {
    // The builder exists only when `init` is given, so each `?:` below falls back to the default
    // when `popBuilder` is null.
    val popBuilder = init?.run { XPopBuilder().also { invoke(it) } }
    XPopup.Builder(this)
        .hasShadowBg(popBuilder == null || popBuilder.showBehind)
        .enableDrag(popBuilder?.enableDrag ?: true)
        .setPopupSlideDuration(popBuilder?.popupSlideDuration ?: -1)
        .dismissOnTouchOutside(popBuilder?.dismissOnTouchOutSide ?: true)
        .moveUpToKeyboard(popBuilder?.isMoveUpToKeyboard ?: false)
        .setPopupCallback(object : SimpleCallback() {
            override fun beforeShow() {
                popBuilder?.beforeShow?.invoke()
            }

            override fun beforeDismiss() {
                popBuilder?.beforeDismiss?.invoke()
            }

            override fun onShow() {
                popBuilder?.show?.invoke()
            }

            override fun onDismiss() {
                popBuilder?.dismiss?.invoke()
            }

        })
        .asCustom(popUp)
        .show()
}

/**
 * Anchors a part-shadow popup to `v` and returns it without showing it, so the caller must call
 * `show()`. The edit text gets no focus and the soft keyboard does not open.
 */
fun Context.createDialogPartShadow(
    popUp: PartShadowPopupView,
    v: View,
    init: (XPopBuilder.() -> Unit)? = null
): BasePopupView {
    val popBuilder = init?.run { XPopBuilder().also { invoke(it) } }
    return XPopup.Builder(this)
        .atView(v)
        .autoFocusEditText(false)
        .autoOpenSoftInput(false)
        .hasShadowBg(popBuilder == null || popBuilder.showBehind)
        .setPopupCallback(object : SimpleCallback() {
            override fun beforeShow() {
                popBuilder?.beforeShow?.invoke()
            }

            override fun beforeDismiss() {
                popBuilder?.beforeDismiss?.invoke()
            }

            override fun onShow() {
                popBuilder?.show?.invoke()
            }

            override fun onDismiss() {
                popBuilder?.dismiss?.invoke()
            }

        })
        .asCustom(popUp)
}

/**
 * Shows this popup, or swaps it in for whichever of `views` is open. Example: this = A, views =
 * [A, B], and B is shown. Then B is dismissed and A shows once B's dismiss ends. If only A is
 * shown, nothing happens.
 */
fun BasePopupView.showToggle(vararg views: BasePopupView) {
    // Ignore toggles that follow each other within 200 ms
    val currentTimeMillis = System.currentTimeMillis()
    if (currentTimeMillis - time < 200L) {
        return
    }
    // `time` is written before the animation check below. So a call that returns early still
    // blocks any further call for 200 ms.
    time = currentTimeMillis
    if (views.isEmpty()) {
        show()
    } else {
        // Do nothing while any of the popups is still animating in or out
        if (views.filter { it.isShowing }.isNotEmpty()) {
            return
        }
        val shownViews = views.filter { it.isShow }
        val otherShownViews = views.filter { it.isShow && it != this }
        if (shownViews.isEmpty()) {
            show()
        } else if (otherShownViews.isNotEmpty()) {
            // Only the first other shown popup is dismissed, and this one is shown from its
            // dismiss callback, so the two never animate at the same time.
            otherShownViews[0].dismissWith { show() }
        }
    }
}

/**
 * The dialog comes back unshown and cannot be cancelled by a tap outside it.
 */
fun Context.getProgressDialog(msg: CharSequence? = null) =
    ProgressDialog(this, R.style.BubbleDialogTheme).apply {
        setCanceledOnTouchOutside(false)
        setMessage(msg)
    }

fun Dialog.dismissSafe() {
    if (isShowing) {
        try {
            dismiss()
        } catch (e: Exception) {
        }
    }
}

fun Dialog.showSafe() {
    if (!isShowing) {
        try {
            show()
        } catch (e: Exception) {
        }
    }
}

/**
 * Works like `showDialogBottom`, but takes the keyboard move-up from the parameter rather than the
 * builder, and uses the popup's own context.
 */
fun BasePopupView.showSafe(
    moveUpToKeyboard: Boolean = false,
    init: (XPopBuilder.() -> Unit)? = null
) {
    val popBuilder = init?.run { XPopBuilder().also { invoke(it) } }
    XPopup.Builder(context)
        .hasShadowBg(popBuilder == null || popBuilder.showBehind)
        .enableDrag(popBuilder?.enableDrag ?: true)
        .setPopupSlideDuration(popBuilder?.popupSlideDuration ?: -1)
        .dismissOnTouchOutside(popBuilder?.dismissOnTouchOutSide ?: true)
        .moveUpToKeyboard(moveUpToKeyboard)
        .setPopupCallback(object : SimpleCallback() {
            override fun beforeShow() {
                popBuilder?.beforeShow?.invoke()
            }

            override fun beforeDismiss() {
                popBuilder?.beforeDismiss?.invoke()
            }

            override fun onShow() {
                popBuilder?.show?.invoke()
            }

            override fun onDismiss() {
                popBuilder?.dismiss?.invoke()
            }

        })
        .asCustom(this)
        .show()
}
