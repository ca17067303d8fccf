/*
 * Pairs an event type code with an optional payload for emitLiveData.
 */
package com.syvato.commonlib.mvvm.vm

data class Emit(val type: Int, val value: Any?)
