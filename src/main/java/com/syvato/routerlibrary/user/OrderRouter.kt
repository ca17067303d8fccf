/*
 * Route paths and argument keys for the /order after-sale screens. Each PATH is prefixed with
 * GROUP, and each nested object pairs one screen's path with the extra names it reads.
 */
package com.syvato.routerlibrary.user

/**订单模块路由模块*/
object OrderRouter {
    const val GROUP = "/order"

    /**选择退款类型*/
    object RefundSelectionActivity {
        const val ID = "id"
        const val PATH = "$GROUP/refund_selection_activity"
    }

    object RefundDetailActivity {
        /**
         * This screen takes two separate keys, "orderId" and "id", so a caller has to put both
         * extras under those exact names.
         */
        const val ORDER_ID = "orderId"
        const val ID = "id"
        const val PATH = "$GROUP/refund_detail_activity"
    }


    /**申请 售后*/
    object RefundApplyActivity {
        const val ORDER_ID = "orderId"
        const val REFUND_ID = "refundId"
        const val ARG_REFUND_TYPE = "refundType"
        const val PATH = "$GROUP/refund_apply_activity"
    }

    /**售后管理*/
    object RefundManageActivity {
        const val ORDER_ID = "orderId"
        const val PATH = "$GROUP/refund_manage_activity"
    }
}
