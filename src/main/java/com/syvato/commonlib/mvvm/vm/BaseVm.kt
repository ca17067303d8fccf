/*
 * A base ViewModel that holds the application, a parameter map and the saved state, and gives
 * views three channels to observe: a list-load state, a page state for loading, empty and error,
 * and one-shot Emit events. requestMix runs a block on the IO dispatcher inside viewModelScope. It
 * shows and hides loading around the block, passes the result to the success callback, and sends
 * other failures to ExceptionHandler and then to the error callback. Subclasses get page and
 * PER_PAGE for paging, and lazyRetrofit for creating services.
 */
package com.syvato.commonlib.mvvm.vm

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.liveBusEvent.SingleLiveEvent
import com.syvato.commonlib.model.RefreshAndLoadModel
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseVm : ViewModel {

    val savedStateHandle: SavedStateHandle

    val app: Application

    val map: Map<String, Any?>


    constructor(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) : super() {
        this.app = app
        this.map = map
        this.savedStateHandle = savedStateHandle
    }

    companion object {
        /**
         * Emit type sent by fetch and postFetch, always with the value true.
         */
        const val FETCH = 8888

        /**
         * 通知列表滚动到顶部
         */
        const val SCROLL_TO_TOP = 9999
    }


    /**
     * Page counter for paged loading, starting at 1; PER_PAGE gives a page size of 20.
     */
    var page = 1

    val PER_PAGE = 20

    /**
     * 协程方式,启动coroutine
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // The job belongs to viewModelScope, so it is cancelled when the ViewModel is cleared.
        return viewModelScope.launch {
            block.invoke(this)
        }
    }

    /**
     * 封装一些统一的处理逻辑,例如请求结果的错误处理,Loading的显示,请求在IO线程执行.
     * normal：是否需要显示加载框
     * refresh：是否下拉刷新
     * loadingType：显示加载框的样式
     */
    fun <T> requestMix(
            block: suspend CoroutineScope.() -> T,
            build: RequestBuilder<T>.() -> Unit = {}
    ): Job {
        // The builder is configured before launch, so loading is shown on the caller's thread
        // before the coroutine starts, and only when normal is set and loadingType is 1 or 2.
        val builder = RequestBuilder<T>().apply { build() }
        if (builder.normal && (builder.loadingType == 1 || builder.loadingType == 2)) {
            //具体loading类型,在这里显示
            showLoading()
        }

        return viewModelScope.launch {
            val normal = builder.normal
            val refresh = builder.refresh
            val loadingType = builder.loadingType
            try {
                // Only the block runs on Dispatchers.IO; the rest resumes on viewModelScope's main
                // dispatcher, so the callbacks and hideLoading run on the main thread.
                val result = withContext(Dispatchers.IO) { block.invoke(this) }
                //具体loading类型,在这里关闭
                if (normal && (loadingType == 1 || loadingType == 2)) hideLoading()
                builder.success?.invoke(result)
                
                
                // A paged result also pushes its type into listState, so a type of -2 tells list
                // observers there is no more data.
                if (result is RefreshAndLoadModel<*>){
                    listStateUpdate(result.type)
                }
            } catch (e: Exception) {
                /**
                 * 结束cancel(CancellationException)相关异常
                 */
                if (e is CancellationException) return@launch
                // A cancellation has already returned above; any other failure goes to
                // ExceptionHandler with the same flags and then to the builder's error callback.
                ExceptionHandler.onError(normal, refresh, loadingType, this@BaseVm, e)
                e.printStackTrace()
                builder.error?.invoke(e)
            }
        }
    }

    /**
     * event  LiveDataBus
     */
    fun postLiveEvent(type: LiveBusEvent.LiveBusEventType, any: Any? = null) {
        // Posts the type and payload on the bus channel keyed by the LiveBusEvent class.
        LiveEventBus.get(LiveBusEvent::class.java).post(LiveBusEvent(type, any))
    }

    /**
     * 延时处理操作
     */
    fun postDelay(time: Long, method: () -> Unit) {
        // Runs method on the main thread after the given milliseconds, whatever thread calls it.
        Handler(Looper.getMainLooper()).postDelayed({
            method()
        }, time)
    }


    /**
     * listObserve
     */
    private val listState = MutableLiveData<Int>()

    /**
     * listState codes: 0 is an empty refresh, -1 a finished refresh, -2 no more data, -3 a
     * finished load and -4 a load error.
     */
    fun observeListLoadState(owner: LifecycleOwner, observer: Observer<Int>) {
        listState.observe(owner, observer)
    }

    @Deprecated("外部其实不太应该关心listState的各个值,提供这个方法是因为现在已经有这种写法", ReplaceWith("#listRefreshFinish()、#listNoMore()、#listLoadFinish()、#listLoadError()"))
    fun listStateUpdate(state: Int) {
        // postValue works from any thread, but several posts made before the main thread runs
        // deliver only the last one.
        listState.postValue(state)
    }

    /**
     * 刷新成功，数据为空
     */
    fun listRefreshEmpty() {
        listState.postValue(0)
    }

    /**
     * 刷新成功
     */
    fun listRefreshFinish() {
        listState.postValue(-1)
    }

    /**
     * 已加载所有数据
     */
    fun listNoMore() {
        listState.postValue(-2)
    }

    /**
     * 加载成功
     */
    fun listLoadFinish() {
        listState.postValue(-3)
    }

    /**
     * 加载失败
     */
    fun listLoadError() {
        listState.postValue(-4)
    }




    /**
     * stateObserve
     */
    private val stateModel = SingleLiveEvent<Int>(-1)

    /**
     * The state starts at -1 (hidden); -2 means loading, -3 empty and -4 error. A forever observer
     * has no owner, so the caller must remove it.
     */
    fun observeStateForever(observer: Observer<Int>) {
        stateModel.observeForever(observer)
    }

    fun observeState(owner: LifecycleOwner, observer: Observer<Int>) {
        stateModel.observe(owner, observer)
    }

    /**
     * 显示加载
     */
    fun showLoading() {
        stateModel.postValue(-2)
    }

    /**
     * 隐藏加载框
     */
    fun hideLoading() {
        stateModel.postValue(-1)
    }

    /**
     * 请求成功，数据为空
     */
    fun showEmpty() {
        stateModel.postValue(-3)
    }

    /**
     * 请求失败
     */
    fun showError() {
        stateModel.postValue(-4)
    }

    /**
     * emit
     */
    val emitLiveData = SingleLiveEvent<Emit>()


    fun postEmit(type: Int, value: Any? = null) {
        emitLiveData.postValue(Emit(type, value))
    }

    /**
     * setValue must be called on the main thread and delivers at once; postEmit is the variant for
     * any thread.
     */
    fun emit(type: Int, value: Any? = null) {
        emitLiveData.setValue(Emit(type, value))
    }

    fun fetch() {
        // Uses setValue, so it must be called on the main thread; postFetch is the variant for
        // background threads.
        emitLiveData.value = (Emit(FETCH, true))
    }

    fun postFetch() {
        emitLiveData.postValue((Emit(FETCH, true)))
    }

    fun postScrollToTop(){
        emitLiveData.postValue(Emit(SCROLL_TO_TOP,true))
    }







    /**
     * The service is created on first access without synchronization, and the reified T supplies
     * the interface class to Retrofit.
     */
    protected inline fun <reified T> lazyRetrofit() = lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(T::class.java)
    }
}
