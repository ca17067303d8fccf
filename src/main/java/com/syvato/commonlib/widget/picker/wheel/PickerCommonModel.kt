package com.syvato.commonlib.widget.picker.wheel

/** A picker entry: a value with the name the wheel shows. */
class PickerCommonModel<T>(val value: T, val name: String) : IMultiPickerBean {
    override fun getText() = name
}
