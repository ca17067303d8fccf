/*
 * Route path for the client manage screen within the client group.
 */
package com.syvato.routerlibrary.merchant

object ClientRouter {
    const val GROUP = "/client"

    object ClientManageActivity {
        const val PATH = "$GROUP/client_manage_activity"
    }
}
