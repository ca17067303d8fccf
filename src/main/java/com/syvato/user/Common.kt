/*
 * Shared constants: cache keys, the currency sign, error codes, agreement page URLs and
 * placeholder WeChat ids.
 */
package com.syvato.user

import com.syvato.commonlib.http.HttpUtil

object Common {
    const val TOKEN = "token"

    const val FIRST_AGREEMENT = "firstAgreement"

    const val PRICE_SIGN = "¥"

    const val SEARCH_KEY_HISTORY = "searchHistory"

    const val ERROR_CODE_1000 = 1000
    const val ERROR_CODE_1001 = 1001

    /**
     * This is a getter, so it is rebuilt from the current HttpUtil.HOST on each read; no slash is
     * added between HOST and the file name.
     */
    val PRIVACY_AGREEMENT_URL
        get() = "${HttpUtil.HOST}privacyAgreement.html"

    val SERVICE_AGREEMENT_URL
        get() = "${HttpUtil.HOST}serviceAgreement.html"

    const val MALL_SWITCH_INFO = "mall_switch_info.json"

    /**微信开放平台申请的app id*/
    const val WEIXINKEY = "YOUR_WEIXIN_APP_ID"
    /**公众号 username*/
    const val WEIXIN_USERNAME = "YOUR_WEIXIN_USERNAME"
}
