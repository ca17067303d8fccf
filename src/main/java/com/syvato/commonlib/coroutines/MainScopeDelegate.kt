/*
 * Both requestMix variants launch a coroutine, apply the build lambda to a new RequestBuilder, run
 * the block on the IO dispatcher, then pass its result to the builder's success callback or any
 * exception to its error callback. Cancellation ends the coroutine with no callback. For matching
 * exception types, a non-empty message is shown as a toast unless the builder hides toasts. The
 * plain variant launches in a new MainScope, and the Lifecycle variant in that lifecycle's scope.
 */
package com.syvato.commonlib.coroutines

import androidx.lifecycle.Lifecycle
import com.syvato.commonlib.ext.lifecycleScope
import com.syvato.commonlib.http.ApiException
import com.syvato.commonlib.http.Errors
import com.syvato.commonlib.mvvm.vm.RequestBuilder
import com.syvato.commonlib.toast.toast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface MainScopeDelegate {

    /**
     * 协程 数据请求
     * @param build RequestBuilder<T>.() -> Unit （RequestBuilder的扩展函数）
     */
    fun <T> requestMix(
        block: suspend CoroutineScope.() -> T,
        build: RequestBuilder<T>.() -> Unit = {}
    ) = MainScope().launch {
        val builder = RequestBuilder<T>()
        // Runs before the block, so the callbacks and isHideToast are already set when a result or
        // error arrives.
        build.invoke(builder)
        try {
            val result = withContext(Dispatchers.IO) { block() }
            builder.success?.invoke(result)
        } catch (e: Exception) {
            // Cancelled work returns silently, skipping both the toast and the error callback.
            if (e is CancellationException) return@launch
            if (e is ApiException || e is Errors.ErrorException) {
                val message = e.message
                if (!message.isNullOrEmpty() && !builder.isHideToast) {
                    message.toast()
                }
            }
            builder.error?.invoke(e)
        }
    }

    /**
     * 协程 数据请求
     * @param build RequestBuilder<T>.() -> Unit （RequestBuilder的扩展函数）
     */
    fun <T> Lifecycle.requestMix(
        block: suspend CoroutineScope.() -> T,
        build: RequestBuilder<T>.() -> Unit = {}
    ) = lifecycleScope.launch {
        val builder = RequestBuilder<T>()
        build.invoke(builder)
        try {
            val result = withContext(Dispatchers.IO) { block() }
            builder.success?.invoke(result)
        } catch (e: Exception) {
            if (e is CancellationException) return@launch
            // Unlike the plain variant, only Errors.ErrorException messages are toasted here, not
            // ApiException.
            if (e is Errors.ErrorException) {
                val message = e.message
                if (!message.isNullOrEmpty() && !builder.isHideToast) {
                    message.toast()
                }
            }
            builder.error?.invoke(e)
        }
    }
}
