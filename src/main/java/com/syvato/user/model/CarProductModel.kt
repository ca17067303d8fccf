/*
 * A cart item that adds sale status and a sold-out flag to BaseProduct. isNormalProduct needs
 * status 1, a positive skuNumber and number not above it, so 6 in the cart with 5 in stock fails.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 我的购物车
 */
class CarProductModel : BaseProduct, Parcelable {

    // 出售状态（0：下架 1：出售中）
    var status = 0

    // 是否售罄
    var isSoldOut = 0

    // 不可售时的提示文字
    val soldText: String get() = if (status == 0) "下架" else "无货"

    constructor() : super()

    /**
     * Base fields are read first, then status and isSoldOut, matching writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        status = parcel.readInt()
        isSoldOut = parcel.readInt()
    }

    /** 正常商品（判断是否有库存） */
    fun isNormalProduct(): Boolean = (status == 1 && skuNumber > 0 && number <= skuNumber)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(status)
        parcel.writeInt(isSoldOut)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarProductModel> {
        override fun createFromParcel(parcel: Parcel): CarProductModel {
            return CarProductModel(parcel)
        }

        override fun newArray(size: Int): Array<CarProductModel?> {
            return arrayOfNulls(size)
        }
    }
}
