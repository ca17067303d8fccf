// Stand-in for Meiqia com.meiqia.core.callback (vendor chat service that can't run here): init result callback.
package com.meiqia.core.callback

interface OnInitCallback {
    fun onSuccess(clientId: String)
    fun onFailure(code: Int, message: String)
}
