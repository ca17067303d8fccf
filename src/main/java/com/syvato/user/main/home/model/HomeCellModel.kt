/*
 * Holds one section of the home page. The integer type selects which payload applies: one of the
 * three HomeItem lists or the split image. The is* flags and isEmpty read only that matching
 * field.
 */
package com.syvato.user.main.home.model

import com.syvato.commonlib.model.BaseImage

class HomeCellModel {

    /**
     * 1:banner， 2：菜单, 3:首页二级分类菜单, 4:图片,5:空白间隔线, 6:图片分割.7: 商品展示
     */
    var type = 0


    val isBanner: Boolean get() = type == 1

    val isMenu: Boolean get() = type == 2

    val isPosterMenu: Boolean get() = type == 3

    val isPoster: Boolean get() = type == 4

    val isEmptyLine: Boolean get() = type == 5

    val isImageSpace: Boolean get() = type == 6

    val isProduct: Boolean get() = type == 7

    /**
     * Types 5 and 7 never count as empty, and neither does any unknown type. For type 6, a null
     * splitPicUrl or a null or empty path counts as empty.
     */
    val isEmpty: Boolean
        get() {
            if (isBanner) {
                return bannerItemList == null || bannerItemList!!.isEmpty()
            } else if (isMenu) {
                return jingangItemList == null || jingangItemList!!.isEmpty()
            } else if (isPosterMenu || isPoster) {
                return advertisingItemList == null || advertisingItemList!!.isEmpty()
            } else if (isImageSpace) {
                return splitPicUrl?.imagePath.isNullOrEmpty()
            }
            return false
        }

    var bannerItemList: List<HomeItem>? = null

    var jingangItemList: List<HomeItem>? = null


    var advertisingItemList: List<HomeItem>? = null

    var splitPicUrl: BaseImage? = null


    var categoryName: String? = null


    /**
     * 跳转内容链接地址等
     */
    var content: String? = null


    /**
     * HomePageBannerVH sets this to true once this model's banner list has been bound to a swipe
     * view.
     */
    var isInited = false
}
