/*
 * Declares onActive and onInactive callbacks that implementing views must provide.
 */
package com.syvato.commonlib.player

interface IPlayableView {

    fun onActive()

    fun onInactive()
}
