/*
 * These are optional hooks with empty default bodies, so implementers override only what they
 * need.
 */
package com.syvato.commonlib.mvvm.vm

interface IEmit {
    fun setUpEmit() {

    }

    fun onReceiveEmit(emit: Emit) {

    }

    fun onFetch() {

    }
}
