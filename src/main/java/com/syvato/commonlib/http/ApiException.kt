package com.syvato.commonlib.http

/**
 * A failure reported by the server; its message is shown to the user.
 */
class ApiException(val code: Int = -1, msg: String = "") : Exception(msg)
