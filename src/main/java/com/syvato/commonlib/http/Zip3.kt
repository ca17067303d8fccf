/*
 * Immutable triple of three optional values, each null unless given.
 */
package com.syvato.commonlib.http

data class Zip3<out X, out Y, out Z>(
    val one: X? = null,
    val two: Y? = null,
    val three: Z? = null,
)
