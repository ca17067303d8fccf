/*
 * LoadSir empty-state callback; getSuccessVisible false hides the page's normal content while it
 * shows.
 */
package com.syvato.commonlib.loading

import com.syvato.commonlib.R
import com.kingja.loadsir.callback.Callback

class EmptyCallback : Callback() {
    override fun onCreateView() = R.layout.module_empty_view
    override fun getSuccessVisible() = false
}
