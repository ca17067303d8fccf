package com.syvato.commonlib.model.address

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

/**
 * One level of the region tree (province, city or area); preCode is the parent's code.
 */
class PickAddress(
    val name: String? = null,
    val code: String? = null,
    val preCode: String? = null,
    val citys: List<PickAddress>? = null
) : IMultiPickerBean {
    override fun getText(): String = name ?: ""
}
