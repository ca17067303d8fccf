/*
 * Pair whose two values must both be passed, with no defaults.
 */
package com.syvato.commonlib.http

data class Zip2NotNull<out X, out Y>(
    val one: X,
    val two: Y,
)
