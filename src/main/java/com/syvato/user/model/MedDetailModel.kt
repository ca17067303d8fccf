/*
 * Minimal medicine reference: an image, a medicine id and a name, all mutable.
 */
package com.syvato.user.model

import com.syvato.commonlib.model.BaseImage

class MedDetailModel {
    var image: BaseImage? = null
    var medicinesId: Long = 0
    var name: String? = null
}
