/*
 * Unpacks BaseResponse and ListResponse results, throwing Errors on a failing code or on missing
 * or empty data. Paged lists become RefreshAndLoadModel values whose type comes from
 * getRefreshType. On refresh, the list paths call vm.listNoMore() before throwing, so the view
 * model hears first. The rest are small checks on timestamps, connectivity and URL prefixes.
 */
package com.syvato.commonlib.http

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils

import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.commonlib.model.RefreshAndLoadModel
import com.syvato.commonlib.mvvm.vm.BaseVm

/**
 * Desp:对返回值解包的扩展类
 */

/**
 * Desp:直接返回resultCode对应的data的值
 */
fun <T> BaseResponse<T>.check(): T {
    if (!isSuccess) throw Errors.ErrorException(code, msg ?: "")
    return data ?: throw Errors.EmptyException
}

/**
 * Desp:仅仅判断code状态
 */
fun <T> BaseResponse<T>.checkStatus(): BaseResponse<T> {
    if (isSuccess) {
        return this
    }
    throw Errors.ErrorException(code, msg ?: "")
}

/**
 * Desp:只检查code和data不为空，返回data的data值
 */
fun <T> BaseResponse<out ListResponse<T>?>.checkList(): T {
    if (!isSuccess) throw Errors.ErrorException(code, msg ?: "")
    val listData = data ?: throw Errors.EmptyException

    val list = listData.data ?: throw Errors.EmptyException

    // The inner data is a generic T, so emptiness is checked only when it is a List; any other
    // non-null value passes.
    if (list is List<*> && list.isEmpty()) {
        throw Errors.EmptyException
    }
    return list
}

/**
 * Desp:检查code、data和data.data不为空且data.data不为空集合，返回RefreshAndLoadModel对象
 */
fun <T, Resp : ListResponse<out T>?> BaseResponse<out Resp>.checkAndRefresh(
    isRefresh: Boolean = true, vm: BaseVm
): RefreshAndLoadModel<T> {
    if (!isSuccess)  {
        if (isRefresh) vm.listNoMore()
        throw Errors.ErrorException(code, msg ?: "")
    }

    val resp = data
    val list = resp?.data
    // With a non-empty List, page 2 of 3 gives hasNext true and page 3 of 3 false. resp is
    // non-null here since list came from it. An empty or non-List value ends a refresh with
    // EmptyException but means no next page on load-more.
    val hasNext = if (list is List<*> && !list.isNullOrEmpty()) {
        (resp!!.currPage < resp.totalPage)
    } else {
        if (isRefresh) {
            vm.listNoMore()
            throw Errors.EmptyException
        }else{
            false
        }
    }
    return RefreshAndLoadModel<T>(
        type = getRefreshType(isRefresh, hasNext),
        data = list,
        total = resp?.totalCount ?: 0
    )
}

@Throws(Errors.EmptyException::class)
fun <T> ListResponse<T>?.checkAndRefresh(
    isRefresh: Boolean = true, vm: BaseVm
): RefreshAndLoadModel<T> {
    // Same paging rule, minus the result-code check and the total.
    val list = this?.data
    val hasNext = if (list is List<*> && !list.isNullOrEmpty()) {
        (this!!.currPage < this.totalPage)
    } else {
        if (isRefresh) {
            vm.listNoMore()
            throw Errors.EmptyException
        } else {
            false
        }
    }
    return RefreshAndLoadModel<T>(
        type = getRefreshType(isRefresh, hasNext),
        data = list
    )
}


fun isMillTime(time: Long): Boolean {
    return run {
        // Counts characters: 9999999999 (10) gives false, 10000000000 (11) gives true.
        time.toString().length > 10
    }
}

fun Context?.isNetworkConnected(): Boolean {
    if (this != null) {
        val mConnectivityManager: ConnectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
        val mNetworkInfo = mConnectivityManager.activeNetworkInfo;
        // A null context or no active network gives false.
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable;
        }
    }
    return false
}

fun String.isHttpUrl(): Boolean {
    var isHttpUrl = false
    if (!TextUtils.isEmpty(this)) {
        isHttpUrl = this.startsWith("http://") || this.startsWith("https://")
    }
    return isHttpUrl
}

fun isWifi(context: Context): Boolean {
    val connMgr =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connMgr.activeNetworkInfo
    return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
}

fun getRefreshType(
    isRefresh: Boolean,
    hasNext: Boolean = false,
    loadError: Boolean = false
): Int {
    // loadError wins (-4); otherwise no next page gives -2 even on refresh, and only with more
    // pages does isRefresh choose -1 over -3.
    return if (loadError) -4
    else if (!hasNext) {
        -2
    } else if (isRefresh) {
        -1
    } else {
        -3
    }
}
