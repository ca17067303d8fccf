/*
 * Gives the context's lifecycleScope when it is a LifecycleOwner, otherwise a new MainScope on
 * each call, tied to no lifecycle.
 */
@file:JvmName("ContentScopeKt")

package com.syvato.commonlib.filesaver

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

fun getScope(context: Context): CoroutineScope =
    if (context is LifecycleOwner) context.lifecycleScope else MainScope()
