/*
 * Adapts Glide's RequestListener to two overridable hooks that receive only the resource or the
 * exception.
 */
package com.syvato.commonlib.ext.image

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide listener with one-argument hooks; both return false so Glide still sets the target.
 */
open class SimpleRequestListener<T : Any> : RequestListener<T> {
    open fun onResourceReady(resource: T) {}

    open fun onLoadFailed(e: GlideException?) {}

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        onLoadFailed(e)
        return false
    }

    override fun onResourceReady(resource: T?, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // A null resource is skipped and the hook is not called; Glide's other arguments are
        // dropped.
        resource?.let { onResourceReady(it) }
        return false
    }
}
