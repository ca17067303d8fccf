/*
 * Holds the flag value for the adapter's extra overloads and the footer view type.
 */
package com.syvato.commonlib.adapter

object AdapterConst {
    const val LOAD_MORE_FLAG =  1001

    const val LOAD_MORE_FOOTER = 542
}
