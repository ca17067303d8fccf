/*
 * Gives int codes for product kinds; the annotation is kept only in source.
 */
package com.syvato.user.model

@Retention(AnnotationRetention.SOURCE)
annotation class ProductType {
    companion object {
        const val NORMAL: Int = 1//正常买卖的商品
        const val DEPOSIT: Int = 2//押款权益商品
    }
}
