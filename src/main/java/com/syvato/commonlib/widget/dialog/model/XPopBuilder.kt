package com.syvato.commonlib.widget.dialog.model

/** DSL receiver for the popup options of the showDialogBottom family; null keeps the default. */
class XPopBuilder {
    var showBehind: Boolean = true
    var enableDrag: Boolean? = null
    var popupSlideDuration: Int? = null
    var dismissOnTouchOutSide: Boolean? = null
    var isMoveUpToKeyboard: Boolean? = null
    var beforeShow: (() -> Unit)? = null
    var beforeDismiss: (() -> Unit)? = null
    var show: (() -> Unit)? = null
    var dismiss: (() -> Unit)? = null

    fun beforeShow(block: () -> Unit) {
        beforeShow = block
    }

    fun dismiss(block: () -> Unit) {
        dismiss = block
    }
}
