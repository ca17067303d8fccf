package com.syvato.commonlib.widget.dialog.xpopup.interfaces

/** Popup life-cycle hooks; each is empty so callers override only what they need. */
open class SimpleCallback {
    open fun beforeShow() {}
    open fun onShow() {}
    open fun beforeDismiss() {}
    open fun onDismiss() {}
}
