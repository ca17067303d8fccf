/*
 * Holds the head images that ProductDetailImagesVH turns into swiper image paths.
 */
package com.syvato.user.main.product.vh

import com.syvato.commonlib.model.BaseImage

data class ProductDetailImagesWrap(
    var headImages: List<BaseImage>
)
