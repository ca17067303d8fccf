/*
 * LoadSir state callback for general errors, shown with its own layout in place of the page's
 * normal content.
 */
package com.syvato.commonlib.loading

import com.syvato.commonlib.R
import com.kingja.loadsir.callback.Callback

/**
 *    @desc  : 页面加载error-普通错误 callback
 */
class ErrorNormalCallback : Callback() {
    override fun onCreateView() = R.layout.module_error_normal_view
    override fun getSuccessVisible() = false
}
