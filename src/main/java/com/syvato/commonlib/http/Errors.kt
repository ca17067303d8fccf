/*
 * Errors thrown when unpacking responses: a failing code with its message, or absent data.
 */
package com.syvato.commonlib.http

/**
 * Desp:网络异常
 */
sealed class Errors(msg: String = "") : java.lang.Exception(msg) {
    class ErrorException(val code: Int = -100, msg: String = "") : Errors(msg)
    object EmptyException : Errors()
}
