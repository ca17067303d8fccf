/*
 * Turns a failed request into view-model state changes and a message for the user. onError first
 * updates the loading UI on the given BaseVm, based on the kind of request and the loading type.
 * It then maps the throwable to an ErrorException with a numeric code, shows a toast unless the
 * error was claimed, and logs it. The interceptor is one process-wide value, set through
 * setErrorIntercept and shared by every call.
 */
package com.syvato.commonlib.mvvm.vm

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.ParseException
import android.text.TextUtils
import android.util.Log
import com.syvato.commonlib.http.Errors
import com.syvato.commonlib.http.Errors.ErrorException
import com.syvato.commonlib.toast.toast
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandler {

    /**
     *异常拦截器
     */
    private var intercept: ExceptionIntercept? = null
    /**
     * Replaces any earlier interceptor; only one is held at a time.
     */
    fun setErrorIntercept(intercept: ExceptionIntercept) {
        this.intercept = intercept
    }

    fun onError(
        isNormal: Boolean = true,
        isRefresh: Boolean = true,
        loadingType: Int = LoadingType.STATUS,
        vm: BaseVm,
        exception: Throwable
    ) {
        // A failed pull-up load (isNormal false, isRefresh false) only calls listLoadError and
        // ignores loadingType. With isNormal false and isRefresh true, loadingType is applied and
        // then listNoMore is called.
        if (!isNormal && !isRefresh) {
            //上拉刷新
            vm.listLoadError()
        } else {
            //正常接口或下拉刷新
            when (loadingType) {
                LoadingType.SIMPLE -> {
                    vm.hideLoading()
                }
                LoadingType.STATUS -> {
                    // An EmptyException shows the empty view instead of the error view.
                    if (exception is Errors.EmptyException) {
                        vm.showEmpty()
                    } else {
                        vm.showError()
                    }
                }
                LoadingType.REFRESH, LoadingType.LOAD_MORE, LoadingType.NONE -> {
                }
            }
            if (!isNormal) {
                //下拉刷新
                vm.listNoMore()
            }
        }
        // Converted exceptions keep handled as false. An ErrorException takes the interceptor's
        // result, which is null when no interceptor is set.
        var handled: Boolean? = false
        val error: ErrorException
        if (exception is ErrorException) {
            error = exception
            handled = intercept?.onError(exception)
        } else {
            // Each other throwable gets a fixed code. For example, an HTTP 404 becomes code 1000
            // with the message HTTP404. Timeouts and unknown hosts become 1006 when no network is
            // connected, and 1004 otherwise.
            error = when (exception) {
                is HttpException -> {
                    ErrorException(1000, "HTTP" + exception.code())
                }
                is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                    //解析错误或者json被截断
                    ErrorException(1001, "解析错误")
                }
                is ConnectException -> {
                    //链接错误
                    ErrorException(1002, "网络错误")
                }
                is SSLException -> {
                    //证书错误
                    ErrorException(1003, "证书出错")
                }
                is SocketTimeoutException, is UnknownHostException -> {
                    //连接超时
                    if (!isNetConnection(vm.app)) {
                        ErrorException(1006, "请检查网络")
                    } else {
                        ErrorException(1004, "连接超时")
                    }
                }
                else -> {
                    //未知错误
                    ErrorException(1005, exception.message ?: "未知错误")
                }
            }
        }

        // The toast appears only when handled is exactly false, so a true or null result
        // suppresses it. The log line below is written in every case.
        if (!TextUtils.isEmpty(error.message) && handled == false) {
            toast(error.message!!)
        }
        Log.e("net_error", "code:${error.code};msg:${error.message}")
    }


    /**
     * 判断网络是否已连接
     * @param mContext 上下文：activity、fragment、application
     * @return true，已连接，false，未连接
     */
    private fun isNetConnection(mContext: Context?): Boolean {
        if (mContext != null) {
            val systemService =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = systemService.activeNetworkInfo
            val available = activeNetworkInfo?.isConnected
            if (activeNetworkInfo != null) {
                // available cannot be null here because activeNetworkInfo is not null.
                return available!! && activeNetworkInfo.state == NetworkInfo.State.CONNECTED
            }
        }
        // A null context, or no active network, counts as not connected.
        return false
    }
}
