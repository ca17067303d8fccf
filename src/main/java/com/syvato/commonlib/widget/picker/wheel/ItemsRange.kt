/*
 * Span of item indices to build views for; both arguments default to an empty span at zero.
 */
package com.syvato.commonlib.widget.picker.wheel

/**
 * 创建view的范围
 */
class ItemsRange constructor(val first: Int = 0, val count: Int = 0) {
    /**
     * Inclusive end; with count 0 it is first - 1, so contains matches nothing.
     */
    val last: Int
        get() = first + count - 1

    operator fun contains(index: Int): Boolean {
        return index in first..last
    }
}
