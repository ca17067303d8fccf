/*
 * This is the hook through which ExceptionHandler offers an ErrorException; returning true
 * suppresses the toast.
 */
package com.syvato.commonlib.mvvm.vm

interface ExceptionIntercept {
    fun onError(exception: Exception): Boolean
}
