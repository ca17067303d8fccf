/*
 * Holds the manufacturer tabs, the selected one and a tabs-built flag; isVip reads from the
 * current selection.
 */
package com.syvato.user.main.shoppingcar.vh

import com.syvato.user.model.ManufacturerModel

data class HeaderModel(
    var mechanisms: List<ManufacturerModel>,
    var selectedMechanism: ManufacturerModel,
    var isInitTab: Boolean = false
) {
    val isVip: Boolean get() {
        return selectedMechanism.isVip
    }
}
