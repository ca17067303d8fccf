/*
 * Extension helpers over ARouter. navigationTo builds a postcard from a URL, optionally switches
 * it to the green channel and applies the caller's block, where extraOf can add typed extras. It
 * then finds an Activity by unwrapping ContextWrappers and navigates from it. The fragment helpers
 * build a postcard for a path and cast the navigation result to Fragment.
 */
package com.syvato.routerlibrary

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

import java.io.Serializable

/**
 * Any Exception thrown while building or navigating is caught and logged, not thrown to the
 * caller.
 */
fun Context.navigationTo(url: String, requestCode: Int = -1, greenChannel: Boolean = false, params: (Postcard.() -> Unit)? = null) {
    try {
        val postcard = ARouter.getInstance().build(Uri.parse(url))
        if (greenChannel) {
            postcard.greenChannel()
        }
        params?.invoke(postcard)
        // If no Activity is found in the wrapper chain, the call does nothing and logs nothing.
        findActivity()?.let {
            postcard.navigation(it, requestCode)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("--->", e.message.orEmpty())
    }
}

/**
 * Follows baseContext recursively until it reaches an Activity. An application context ends at a
 * base that is neither an Activity nor a wrapper, so it yields null.
 */
fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

fun Context.inject() {
    ARouter.getInstance().inject(this)
}

/**
 * Delegates to the Context version using the fragment's context; requireContext throws if the
 * fragment is not attached.
 */
fun Fragment.findFragmentByPath(path: String, arguments: (Fragment.() -> Unit)? = null): Fragment? = requireContext().findFragmentByPath(path, arguments)

fun Context.findFragmentByPath(path: String, arguments: (Fragment.() -> Unit)? = null): Fragment? {
    // The safe cast gives null when the path resolves to something other than a Fragment, and the
    // arguments block then never runs.
    val fragment = ARouter.getInstance().build(path).navigation(this) as? Fragment
    arguments?.let {
        fragment?.apply(it)
    }
    return fragment
}

/**
 * Performs the same lookup as findFragmentByPath but returns a new blank Fragment instead of null.
 */
fun Context.findFragmentOrEmpty(path: String, arguments: (Fragment.() -> Unit)? = null): Fragment {
    val fragment = ARouter.getInstance().build(path).navigation(this) as? Fragment
    arguments?.let {
        fragment?.apply(it)
    }
    return fragment ?: Fragment()
}

@Suppress("UNCHECKED_CAST")
fun Postcard.extraOf(vararg pairs: Pair<String, Any?>) {
    if (pairs.isEmpty()) return
    for (param in pairs) {
        val key = param.first
        val value = param.second
        when (value) {
            is Boolean -> withBoolean(key, value)
            is Byte -> withByte(key, value)
            is Char -> withChar(key, value)
            is Double -> withDouble(key, value)
            is Float -> withFloat(key, value)
            is Int -> withInt(key, value)
            is Long -> withLong(key, value)
            is Short -> withShort(key, value)
            is Bundle -> withBundle(key, value)
            is CharSequence -> withCharSequence(key, value)
            is Parcelable -> withParcelable(key, value)
            is ByteArray -> withByteArray(key, value)
            is CharArray -> withCharArray(key, value)
            is FloatArray -> withFloatArray(key, value)
            is ShortArray -> withShortArray(key, value)
            is Array<*> -> {
                when {
                    // isArrayOf checks the array's runtime component type, so an Array<Any>
                    // holding Parcelables matches neither branch.
                    value.isArrayOf<Parcelable>() -> withParcelableArray(key, value as Array<Parcelable>)
                    value.isArrayOf<CharSequence>() -> withCharSequenceArray(key, value as Array<CharSequence?>)
                    else -> {
                        // ignore
                    }
                }
            }
            is java.util.ArrayList<*> -> {
                // the element type is taken from the first element; empty lists are skipped
                val componentType = value.firstOrNull()?.javaClass
                when {
                    componentType == null -> {
                        // ignore
                    }
                    // Only the first element's class chooses the setter. String is tested before
                    // CharSequence, so a list of strings goes to withStringArrayList.
                    Parcelable::class.java.isAssignableFrom(componentType) -> withParcelableArrayList(key, value as ArrayList<Parcelable>)
                    String::class.java.isAssignableFrom(componentType) -> withStringArrayList(key, value as ArrayList<String>)
                    CharSequence::class.java.isAssignableFrom(componentType) -> withCharSequenceArrayList(key, value as ArrayList<CharSequence>)
                    else -> {
                        // Lists with any other element type are passed as Serializable, which
                        // ArrayList itself is.
                        withSerializable(key, value)
                    }
                }
            }
            is Serializable -> {
                withSerializable(key, value)
            }
            else -> {
                // ignore
            }
        }
    }
}
