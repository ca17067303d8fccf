/*
 * Upload builder whose success result is a list of T, adding an optional item-count callback.
 */
package com.common.download.upload.model

class MultiUploadBuilder<T> :UploadBuilder<List<T>>()
{
    private var count: ((Int) -> Unit)? = null

    fun count(method: (Int) -> Unit = {}) {
        this.count = method
    }

    internal fun getCount(): ((Int) -> Unit)? {
        return count
    }

    internal fun invokeCount(
        itemCount:Int
    ) {
        // Does nothing if count() was never called.
        this.count?.invoke(itemCount)
    }
}
