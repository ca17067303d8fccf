/*
 * A plain mutable holder for a goods name, standard, period and image, each starting as null.
 */
package com.syvato.user.main.order.model

import com.syvato.commonlib.model.BaseImage

class InspectionReportModel {
    var goodName: String? = null
    var standard: String? = null
    var period: String? = null
    var image: BaseImage? = null
}
