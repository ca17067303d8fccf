/*
 * Defines one LiveEvent bus message that pairs an event kind with an optional untyped payload.
 */
package com.syvato.commonlib.liveBusEvent

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * any defaults to null and is untyped, so a receiver must cast it after checking type.
 */
class LiveBusEvent(val type: LiveBusEventType, val any: Any? = null) : LiveEvent {

    enum class LiveBusEventType {
        UPLOAD_DOCUMENT_SUCCESS,
        COUPON,
        PAY_SUCCESS,
        PAY_FAIL,
        REFRESH_CAR,
        VERSION,
        WITHDRAWAL_APPLY_SUCCESS,//提现申请提交成功
        CREATE_PRE_SUCCESS,//创建预约订单成功
        CONFIRM_ORDER_SUCCESS,//确认订单成功
        CART_COUNT,//购物车数量变化
        ADD_BANK,//添加银行卡
        SELECT_BANK,
        COMPLETE_ORDER_STATUS;
    }
}
