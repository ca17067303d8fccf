/*
 * Describes one tappable home entry and routes taps on it. jump reads type to choose a router path
 * and passes content along, either as a URL string or as a numeric id. Type 4 passes nothing, and
 * any other type does nothing.
 */
package com.syvato.user.main.home.model

import android.content.Context
import com.syvato.commonlib.toast.toast
import com.syvato.routerlibrary.navigationTo

class HomeItem(
    /**
     * 图标
     */
    var imgUrl: String? = null,

    /**
     * 标题
     */
    var title: String? = null,

    /**
     * 二级分类
     */
    var categoryName: String? = null,


    /**
     * 跳转内容链接地址等
     */
    var content: String? = null,

    /**
     * 1：web链接， 2：跳转详情， 3：跳转更多产品（搜索分类）, 4：跳转VIP产品
     */
    var type: Int = 0,

    var textColor: String? = null

) {
    fun jump(context: Context) {
        try {
            when (type) {
                //跳转web
                1 -> context.navigationTo("/app/common_web_activity") {
                    withString("urlPath", this@HomeItem.content)
                }
                //跳转产品详情
                2 -> context.navigationTo("/app/product_detail_activity") {
                    // content is parsed with toLong, and null content sends id 0. Non-numeric
                    // content throws NumberFormatException, which the catch below turns into a
                    // toast of its message; the same applies to type 3.
                    withLong("id", this@HomeItem.content?.toLong() ?: 0L)
                }
                //跳转分类产品
                3 -> context.navigationTo("/app/category_product_activity") {
                    withLong("id", this@HomeItem.content?.toLong() ?: 0L)
                    withString("name", this@HomeItem.categoryName)

                }
                //跳转VIP产品
                4 -> context.navigationTo("/app/vip_product_activity")
            }
        } catch (e: Exception) {
            (e.message ?: "").toast()
        }
    }


}
