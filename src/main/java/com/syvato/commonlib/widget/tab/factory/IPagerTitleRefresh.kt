/*
 * Declares one callback that redraws a title view from its current data.
 */
package com.syvato.commonlib.widget.tab.factory

interface IPagerTitleRefresh {
    fun onRefresh()
}
