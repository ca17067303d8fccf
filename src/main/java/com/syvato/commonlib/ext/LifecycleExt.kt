/*
 * Adds lifecycle callbacks and LiveData observers that follow a Lifecycle. A weak-keyed map keeps
 * one SparseArray of observers per Lifecycle, so addUniqueObserver registers at most one observer
 * per code on a given Lifecycle and drops the pool on ON_DESTROY. observeUntilDestroyed observes
 * LiveData forever and removes both of its observers on ON_DESTROY, so data keeps arriving while
 * the owner is stopped.
 */
package com.syvato.commonlib.ext

import android.util.SparseArray
import androidx.core.util.contains
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import java.util.WeakHashMap

/**
 * Weak keys let a Lifecycle's pool be collected once the Lifecycle itself is unreachable.
 */
private val observerPools = WeakHashMap<Lifecycle, SparseArray<LifecycleObserver>>()

/**
 * 关联共同的 LifecycleOwner 的观察者池
 */
val Lifecycle.observerPool: SparseArray<LifecycleObserver>
    get() = observerPools.getOrPut(this) { SparseArray<LifecycleObserver>() }

/**
 * This is the androidx coroutineScope tied to this Lifecycle, which is cancelled when the
 * Lifecycle is destroyed.
 */
val Lifecycle.lifecycleScope get() = coroutineScope

/**
 * 给控件添加 LifecycleObserver
 * @param [onChanged] 回调方法
 */
fun Lifecycle?.addObserver(onChanged: (source: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    this?.apply {
        addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                onChanged(source, event)
            }
        })
    }
}


/**
 * 给控件添加本控件唯一的 LifecycleObserver
 * @param [uniqueCode] 用于去重的唯一码
 * @param [onChanged] 回调方法
 */
fun Lifecycle?.addUniqueObserver(uniqueCode: Int = 2013, onChanged: (source: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    this?.apply {
        val observerPool = observerPool
        // A repeated code on the same Lifecycle is ignored even if the callback differs; two calls
        // with the default 2013 register only the first observer.
        if (!observerPool.contains(uniqueCode)) {
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    onChanged(source, event)
                    // This removes the whole pool for the Lifecycle, not just this code's entry.
                    if (event == Lifecycle.Event.ON_DESTROY) observerPools.remove(source.lifecycle)
                }
            }.also {
                addObserver(it)
                this.observerPool.put(uniqueCode, it)
            }
        }
    }
}


/**
 * Keeps observing whatever the owner's state until it is destroyed. Null values are dropped and never reach observer.
 */
fun <T> LifecycleOwner.observeData(liveData: LiveData<T>, observer: (T) -> Unit) = observeUntilDestroyed(lifecycle, liveData, observer)

/**
 * Binds to the Fragment's own lifecycle, not its view lifecycle.
 */
fun <T> Fragment.observeData(liveData: LiveData<T>, observer: (T) -> Unit) = observeUntilDestroyed(lifecycle, liveData, observer)

private fun <T> observeUntilDestroyed(lifecycle: Lifecycle, liveData: LiveData<T>, observer: (T) -> Unit) {
    val dataObserver = Observer<T> { it?.let { data -> observer(data) } }
    // observeForever delivers whatever the owner's state, unlike observe(owner, ...), which pauses
    // below STARTED.
    liveData.observeForever(dataObserver)
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Both observers are removed together, so nothing stays registered after
                // destruction.
                source.lifecycle.removeObserver(this)
                liveData.removeObserver(dataObserver)
            }
        }
    })
}
