/*
 * Holds optional download callbacks, each assigned through its same-named function so a caller can
 * fill them in inside a lambda block; any callback never assigned stays null.
 */
package com.common.download.download.model

import com.liulishuo.filedownloader.BaseDownloadTask

class DownLoadBuilder<T> {
    var task: ((task:BaseDownloadTask) -> Unit)? = null
        private set
    var count: ((Int) -> Unit)? = null
        private set
    var progress: ((Float) -> Unit)? = null
        private set
    var success: ((T) -> Unit)? = null
        private set
    var error: ((Throwable) -> Unit)? = null
        private set
    var start: (()-> Unit)? = null
        private set
    var progressSoFar2Total:((soFar:Int,total:Int)->Unit)?=null
        private set

    /**
     * Private setters make these functions the only way to assign a callback, and calling one
     * again replaces the earlier callback.
     */
    public fun progressSoFar2Total(method: (soFar: Int, total: Int) -> Unit) {
        progressSoFar2Total = method
    }

    public fun task(method: (task: BaseDownloadTask) -> Unit) {
        task = method
    }

    public fun start(method: () -> Unit) {
        start = method
    }

    /**
     * The empty default lambda lets count() be called with no argument, which installs a no-op
     * instead of leaving the field null; progress, success and error behave the same, while start
     * and task have no default.
     */
    public fun count(method: (Int) -> Unit = {}) {
        count = method
    }

    public fun progress(method: (Float) -> Unit = {}) {
        progress = method
    }

    public fun success(method: (T) -> Unit = {}) {
        success = method
    }

    public fun error(method: (Throwable) -> Unit = {}) {
        error = method
    }
}
