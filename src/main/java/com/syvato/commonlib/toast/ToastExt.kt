package com.syvato.commonlib.toast

import com.syvato.commonlib.BaseApp

//<editor-fold desc="Toast封装">

fun toast(content: String?) {
    // Passes 0 as hintId.
    ToastHelper.showToast(BaseApp.app, content, 0)
}

/**
 * toast(content) calls the overload above, because Kotlin prefers an overload that needs no
 * default arguments.
 */
fun toast(content: String?, hintId: Int = 0, duration: Int = 0) {
    ToastHelper.showToast(BaseApp.app, content, hintId, duration)
}

//endregion

//<editor-fold desc="显示Toast带图片">

/**
 *
 * @param content   提示文案
 * @param hintIcon     图标资源ID
 */
fun toastWithImage(content: String?, hintIcon: Int = 0) {
    ToastHelper.showCustomImageToast(BaseApp.app, content, hintIcon, null)
}

//endregion
