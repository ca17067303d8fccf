/*
 * A generic save callback that delivers either the typed response or the failure.
 */
package com.syvato.commonlib.filesaver;

public interface ISaveResult<T> {
    void onSuccess(T response);

    void onError(Throwable error);
}
