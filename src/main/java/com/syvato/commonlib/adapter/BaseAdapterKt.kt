/*
 * Extension that tests whether a view type is the load-more footer type.
 */
@file:JvmName("BaseAdapterKt")

package com.syvato.commonlib.adapter

fun Int.isFooterType(): Boolean {
    return this == AdapterConst.LOAD_MORE_FOOTER
}
