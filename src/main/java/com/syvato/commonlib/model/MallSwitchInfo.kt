package com.syvato.commonlib.model

/**
 *    @desc  :商城切换页数据
 */
data class MallSwitchInfo(
        /**
         * mechanism  当前商城
         * mechanisms 所有商城列表，用于搜索
         */
        var mechanism: BaseMechanism? = null,
        var mechanisms: List<BaseMechanism>? = null
)
