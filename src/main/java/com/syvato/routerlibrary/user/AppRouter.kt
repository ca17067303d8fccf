/*
 * Route paths and argument key names for the /app screens. Each PATH is built from GROUP, so
 * changing GROUP moves every path below.
 */
package com.syvato.routerlibrary.user

/**用户模块路由表*/
object AppRouter {
    const val GROUP = "/app"

    object CommonWebActivity {
        const val URL_PATH = "urlPath"
        const val PATH = "$GROUP/common_web_activity"
    }

    /**商品详情*/
    object ProductDetailActivity {
        /**商品 id*/
        const val ARG_ID = "id"
        const val PATH = "$GROUP/product_detail_activity"
    }

    /**分类商品列表*/
    object CategoryProductActivity {
        /**分类 id*/
        const val ARG_CATEGORY_ID = "id"
        const val ARG_CATEGORY_NAME = "name"
        const val PATH = "$GROUP/category_product_activity"
    }

    /**VIP 专区商品*/
    object VipProductListActivity {
        const val PATH = "$GROUP/vip_product_activity"
    }
}
