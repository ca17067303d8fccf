/*
 * Lists the citys under the upper wheel's selected item, so the list follows that selection. The
 * starting parent is the upper item whose code equals defCity's preCode.
 */
package com.syvato.commonlib.widget.picker.address

import com.syvato.commonlib.model.address.PickAddress
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter

class CityLinkageWheelListAdapter(private val defCity: PickAddress?) : BaseLinkedWheelListAdapter<PickAddress, PickAddress>() {

    override fun getList(upLevelSelect: PickAddress?): List<PickAddress> {
        return getUpLevelAdapter()?.getSelectItem()?.citys ?: ArrayList()
    }

    override fun defUpLevel(): PickAddress? {
        return getUpLevelAdapter()?.getCurList()?.find { it.code == defCity?.preCode }
    }

    override fun defIndex(curList: MutableList<out PickAddress>): Int {
        // Returns -1 when no code matches.
        return curList.indexOfFirst { it.code == defCity?.code }
    }

}
