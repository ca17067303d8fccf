/*
 * LoadSir state callback for network failures; it inflates its own layout and hides the page's
 * normal content.
 */
package com.syvato.commonlib.loading

import com.syvato.commonlib.R
import com.kingja.loadsir.callback.Callback

/**
 *    @desc  : 页面加载error-网络错误 callback
 */
class ErrorNetCallback : Callback() {
    override fun onCreateView() = R.layout.module_error_net_view
    override fun getSuccessVisible() = false
}
