/*
 * A save callback that adds progress reports as a current length and a total length.
 */
package com.syvato.commonlib.filesaver;

public interface IRemoteSaveResult<T> extends ISaveResult<T> {
    void onProgress(long curLength, long total);
}
