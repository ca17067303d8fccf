package com.syvato.user.model

class ShopInfoModel {

    /**
     * id : 0
     * consignee : string
     * consigneeMobile : string
     * consigneeAddress : string
     * consigneeRegion : string
     * region : string
     * regionCode : string
     * invoiceName : string
     * invoiceCode : string
     * invoiceTip : string
     */

    var id: Long = 0
        /**
         * Fields up to invoiceName can only be set inside this class; invoiceCode and invoiceTip
         * can also be set by callers.
         */
        private set
    var consignee: String? = null
        private set
    var consigneeMobile: String? = null
        private set
    var consigneeAddress: String? = null
        private set
    var consigneeRegion: String? = null
        private set
    var region: String? = null
        private set
    var regionCode: String? = null
        private set
    var invoiceName: String? = null
        private set
    var invoiceCode: String? = null
    var invoiceTip: String? = null
}
