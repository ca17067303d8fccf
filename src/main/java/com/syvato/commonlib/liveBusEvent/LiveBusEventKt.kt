@file:JvmName("LiveBusEventKt")

package com.syvato.commonlib.liveBusEvent

/**
 *    @desc  : 检验传入的liveBusEvent中的类型是否是希望的类型
 */
fun LiveBusEvent.checkType(receiveType: LiveBusEvent.LiveBusEventType) =
    this.type == receiveType
