/*
 * Base for pay types; both hooks default to no-ops, and properties default to UNKNOW and an empty
 * name.
 */
package com.syvato.user.payment.payType

import com.syvato.user.payment.PayTypeEnum

abstract class AbsPayType (
        open val payTypeEnum: PayTypeEnum = PayTypeEnum.UNKNOW,
        open val payTypeCn: String = ""
) {

    open fun paySDK(payInfo: String?) {

    }

    @Suppress("RedundantSuspendModifier")
    open suspend fun requestPayTypeInfo() {
    }

}
