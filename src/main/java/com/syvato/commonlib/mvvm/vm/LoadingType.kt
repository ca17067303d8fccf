/*
 * Defines the loading modes that ExceptionHandler.onError switches on. In getLoadingType, a normal
 * request always wins; otherwise (false, true) gives REFRESH and (false, false) gives LOAD_MORE.
 */
package com.syvato.commonlib.mvvm.vm

object LoadingType {
    const val NONE = 0
    const val SIMPLE = 1
    const val STATUS = 2
    const val REFRESH = 3
    const val LOAD_MORE = 4
}

fun getLoadingType(isNormal: Boolean, isRefresh: Boolean): Int {
    return when {
        isNormal -> {
            LoadingType.STATUS

        }
        isRefresh -> {
            LoadingType.REFRESH
        }
        else -> {
            LoadingType.LOAD_MORE
        }
    }
}
