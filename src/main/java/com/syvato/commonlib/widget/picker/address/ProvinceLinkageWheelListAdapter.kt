/*
 * Top wheel of the address picker, showing the given data list unchanged. It has no parent level,
 * so defUpLevel returns null.
 */
package com.syvato.commonlib.widget.picker.address

import com.syvato.commonlib.model.address.PickAddress
import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean
import com.syvato.commonlib.widget.picker.wheel.adapter.TopLevelBaseLinkedWheelListAdapter

class ProvinceLinkageWheelListAdapter(private val data: List<PickAddress>, private val defProvince: PickAddress?) : TopLevelBaseLinkedWheelListAdapter<PickAddress>() {

    override fun getList(): List<PickAddress> {
        return data
    }

    override fun defUpLevel(): IMultiPickerBean? {
        return null
    }

    override fun defIndex(curList: MutableList<out PickAddress>): Int {
        // The default row is the first one whose code equals defProvince's code, or -1 if none
        // does.
        return curList.indexOfFirst { it.code == defProvince?.code }
    }

}
