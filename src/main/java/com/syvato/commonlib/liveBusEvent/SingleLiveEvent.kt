package com.syvato.commonlib.liveBusEvent

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that delivers each set value once, to one observer; the constructor's initial value is
 * not delivered.
 */
class SingleLiveEvent<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    private val pending = AtomicBoolean(false)
    private val wrappers = ConcurrentHashMap<Observer<in T>, Observer<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = Observer<T> { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = Observer<T> { if (pending.compareAndSet(true, false)) observer.onChanged(it) }
        wrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper == null) {
            wrappers.values.remove(observer)
            super.removeObserver(observer)
        } else {
            super.removeObserver(wrapper)
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
