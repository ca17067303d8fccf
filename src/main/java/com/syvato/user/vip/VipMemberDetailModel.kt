/*
 * Holds the member price and images parsed from the detail response.
 */
package com.syvato.user.vip

import com.syvato.commonlib.model.BaseImage

class VipMemberDetailModel {
    var amount: Double = 0.0
    var images: List<BaseImage>? = null
}
