package com.syvato.commonlib.model

/**
 * A code/name pair from the server, e.g. an express company.
 */
data class BaseMark(val code: String? = null, val name: String? = null)
