/*
 * Immutable pair of two optional values, each null unless given.
 */
package com.syvato.commonlib.http

data class Zip2<out X, out Y>(
    val one: X? = null,
    val two: Y? = null,
)
