package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.model

/** Bounds of one title in the title row, plus the content measures its view reports. */
class PositionData {
    var mLeft = 0
    var mTop = 0
    var mRight = 0
    var mBottom = 0
    var mContentLeft = 0
    var mContentTop = 0
    var mContentRight = 0
    var mContentBottom = 0
}
