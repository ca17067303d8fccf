package com.syvato.commonlib.filesaver.mediastore

import android.net.Uri

/**
 * @param effective 是否有效
 */
class ExistingUri(val uri: Uri, val effective: Boolean)
