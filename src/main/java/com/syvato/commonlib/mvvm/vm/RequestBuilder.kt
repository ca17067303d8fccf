/*
 * Holds the callbacks and flags for one request; normal and refresh match the isNormal and
 * isRefresh arguments of ExceptionHandler.onError.
 */
package com.syvato.commonlib.mvvm.vm

class RequestBuilder<T>() {

    var success: ((T) -> Unit)? = null
        private set

    var error: ((Throwable) -> Unit)? = null
        private set

    /**
     * 是否正常接口请求(非上拉下托)
     */
    var normal = true

    /**
     * 是否下拉刷新
     */
    var refresh = true
    var isHideToast = false

    /**
     * 加载类型，@see LoadingType
     */
    var loadingType = LoadingType.STATUS

    /**
     * The callbacks can be set only through these functions, and calling one with no argument
     * installs a no-op.
     */
    fun success(method: (T) -> Unit = {}) {
        this.success = method
    }

    fun error(method: (Throwable) -> Unit = {}) {
        this.error = method
    }


}
