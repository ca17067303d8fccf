package com.syvato.commonlib.model

/**
 * A mechanism (institution) the user belongs to.
 */
data class BaseMechanism(val id: Long = 0, val name: String? = null)
