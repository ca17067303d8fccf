/*
 * Builds an explicit Intent for the target Activity, applies optional flags and the caller's
 * extras, then either starts it for a result or starts it plainly. The Context variants send
 * result requests through findActivity(), while the Fragment variant calls the Fragment's own
 * startActivityForResult so the result comes back to that Fragment.
 */
package com.syvato.commonlib.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Context.jump(
    requestCode: Int? = null,
    flags: Int? = null,
    noinline params: Intent.() -> Unit = {}
) {
    Intent(this, T::class.java).apply {
        // setFlags replaces any flags already set; params runs afterwards, so it can still add
        // flags or extras.
        flags?.let { setFlags(it) }
        params()
    }.apply {
        if (requestCode != null) {
            // If findActivity() returns null, the launch is skipped silently.
            findActivity()?.startActivityForResult(this, requestCode)
        } else {
            startActivity(this)
        }

    }
}

fun Context.jump(
    clazz: Class<*>,
    requestCode: Int? = null,
    flags: Int? = null,
    params: Intent.() -> Unit = {}
) {
    Intent(this, clazz).apply {
        flags?.let { setFlags(it) }
        params()
    }.apply {
        if (requestCode != null) {
            findActivity()?.startActivityForResult(this, requestCode)
        } else {
            startActivity(this)
        }
    }
}


inline fun <reified T : Activity> Fragment.jump(
    requestCode: Int? = null,
    flags: Int? = null,
    noinline params: Intent.() -> Unit = {}
) {
    // A detached Fragment has a null context, so nothing is launched.
    context?.apply {
        Intent(this, T::class.java).apply {
            flags?.let { setFlags(it) }
            params()
        }.apply {
            if (requestCode != null) {
                this@jump.startActivityForResult(this, requestCode)
            } else {
                startActivity(this)
            }

        }
    }
}
