/*
 * Collects upload options and callbacks for a result type T. The option fields can be written
 * directly. The callbacks have private setters, so they can only be set through the matching
 * functions below, and each stays null until its function is called.
 */
package com.common.download.upload.model

import com.google.gson.JsonObject
import retrofit2.Retrofit

open class UploadBuilder<T> {
    /**
     * Maps a JSON object to a token string; calling setTokenParse() without an argument resets it
     * to null.
     */
    var tokenParse: ((JsonObject) -> String) ? = null
        private set

    /** 系统框架请求工厂对象*/
    var retrofit: Retrofit? = null

    /** 压缩质量*/
    var quality= 85

    /** 是否压缩图片 默认要压缩*/
    var compress = true

    /** 限制上传文件大小 默认不限制*/
    var fileSizeLimit= -1L
    var start: (() -> Unit)? = null
        private set

    /** 失败*/
    var error: ((Throwable) -> Unit)? = null
        private set

    /** 当前大小，总大小*/
    var progress: ((currentSize: Long, totalSize: Long) -> Unit)? = null
        private set

    var success: ((entity: T) -> Unit)? = null
        private set

    fun setTokenParse(method: ((JsonObject) -> String)? = null) {
        this.tokenParse = method
    }

    fun start(method: (() -> Unit)) {
        this.start = method
    }

    fun success(method: (entity: T) -> Unit) {
        this.success = method
    }

    fun error(method: (Throwable) -> Unit) {
        this.error = method
    }

    fun progress(method: ((currentSize: Long, totalSize: Long) -> Unit)) {
        this.progress = method
    }
}
