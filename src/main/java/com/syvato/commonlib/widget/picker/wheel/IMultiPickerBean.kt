/*
 * Supplies a picker entry's display text through getText.
 */
package com.syvato.commonlib.widget.picker.wheel

interface IMultiPickerBean {
    fun getText(): String
}
