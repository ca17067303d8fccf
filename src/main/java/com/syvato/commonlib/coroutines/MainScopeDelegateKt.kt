/*
 * Gives a lazily created Retrofit service for T, built on first access with no locking, so first
 * access belongs on one thread.
 */
@file:JvmName("MainScopeDelegateKt")

package com.syvato.commonlib.coroutines

import com.syvato.commonlib.http.HttpUtil
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

inline fun <reified T> lazyRetrofit(): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    HttpUtil.getRetrofit().create(T::class.java)
}
