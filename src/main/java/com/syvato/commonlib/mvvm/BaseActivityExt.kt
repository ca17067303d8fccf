/*
 * Passes each Intent extra to setValue as a key-value pair; a null intent or missing extras adds
 * nothing.
 */
package com.syvato.commonlib.mvvm

import android.content.Intent

import com.syvato.commonlib.mvvm.activity.BaseActivity

fun BaseActivity<*>.embed(intent: Intent?) {
    intent?.run {
        extras?.let {
            it.keySet().forEach { key ->
                setValue(key to it.get(key))
            }
        }
    }
}
