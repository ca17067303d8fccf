/*
 * A category with an id, a name and an image; isSelected is mutable.
 */
package com.syvato.user.model

import com.syvato.commonlib.model.BaseImage

class VipCategoryModel(val id: Long = 0, val name: String? = null, val thumbnailImage: BaseImage? = null) {
    var isSelected: Boolean = false
}
