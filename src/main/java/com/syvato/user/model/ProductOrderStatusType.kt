/*
 * Gives int codes 0 to 4 for whether an ordered product can be traded; the annotation is kept only
 * in source.
 */
package com.syvato.user.model

@Retention(AnnotationRetention.SOURCE)
annotation class ProductOrderStatusType {
    companion object {
        const val NORMAL: Int = 0//可正常交易
        const val SOLD_OUT: Int = 1//热卖售完
        const val REMOVE: Int = 2//该商品已下架
        const val NO_PERMISSION: Int = 3//无购买权限
        const val ABNORMAL_QUALIFICATION: Int = 4//异常赠品
    }
}
