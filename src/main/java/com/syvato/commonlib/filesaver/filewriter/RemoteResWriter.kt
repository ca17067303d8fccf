/*
 * An optional hook that saves a url under a directory Uri and returns a Subscription. It stays
 * null until something assigns it.
 */
package com.syvato.commonlib.filesaver.filewriter

import android.net.Uri
import com.syvato.commonlib.filesaver.IRemoteSaveResult
import rx.Subscription

var remoteResWriter: ((
    url: String,
    filesDir: Uri,
    callback: IRemoteSaveResult<String>
) -> Subscription)? = null
