/*
 * Serves as a reflective proxy handler that calls a weakly held PageTranslucentListener when a
 * call's first argument is true.
 */
package com.syvato.commonlib.ext

import com.syvato.commonlib.api.PageTranslucentListener
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class MyInvocationHandler(private val listener: WeakReference<PageTranslucentListener>) : InvocationHandler {
    companion object {
        private const val TAG = "MyInvocationHandler"
    }

    /**
     * Every proxied method is handled the same way: a missing or non-Boolean first argument is
     * caught and printed, and the result is always null.
     */
    override fun invoke(proxy: Any, method: Method, args: Array<Any>): Any? {
        try {
            val opaque = args[0] as Boolean
            if (opaque && listener.get() != null) {
                listener.get()!!.onPageTranslucent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
