/*
 * Describes a coupon with its status, amount, usage threshold and display text, and parcels every
 * field except the view-side isSelected flag. Computed getters turn the numeric status into a
 * usability flag and into text for display.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable

class CouponModel() : Parcelable {
    var id: Long = 0

    var shopId: Long = 0

    /** 状态 0:未使用 1:已使用 2:过期 3:未生效*/
    var status: Int = 0

    var manufacturerId: Long = 0
    var amount: Double = 0.0

    //优惠券使用条件
    var condition: Double = 0.0

    //厂家名称
    var manufacturerName: String? = null

    //使用时间说明
    var time: String? = null

    //优惠券标题
    var title: String? = null

    /**
     * This field is not written to the Parcel, so a parceled copy always comes back unselected.
     * The annotation also keeps it out of JVM serialization.
     */
    @Transient
    var isSelected: Boolean = false
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        shopId = parcel.readLong()
        status = parcel.readInt()
        manufacturerId = parcel.readLong()
        amount = parcel.readDouble()
        condition = parcel.readDouble()
        manufacturerName = parcel.readString()
        time = parcel.readString()
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(shopId)
        parcel.writeInt(status)
        parcel.writeLong(manufacturerId)
        parcel.writeDouble(amount)
        parcel.writeDouble(condition)
        parcel.writeString(manufacturerName)
        parcel.writeString(time)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only status 0 (unused) counts as usable. Every other code, including unknown ones, gives
     * false.
     */
    val canUse: Boolean get() {
        return status == 0
    }

    val statusDesc: String get() {
        val text = when (status) {
            1 -> "已使用"
            2 -> "已过期"
            3 -> "未生效"
            else -> ""
        }
        return text
    }

    /**
     * This covers codes 4 and 5 beyond the documented statuses. Status 1 gives an empty reason
     * here, while statusDesc shows it as used.
     */
    val cantUseReason: String get() {
        val text = when (status) {
            1 -> ""
            2 -> "已过期"
            3 -> "未生效"
            4 -> "当前厂家的订单不适用"
            5 -> "未达使用金额"
            else -> ""
        }
        return text
    }

    companion object CREATOR : Parcelable.Creator<CouponModel> {
        override fun createFromParcel(parcel: Parcel): CouponModel {
            return CouponModel(parcel)
        }

        override fun newArray(size: Int): Array<CouponModel?> {
            return arrayOfNulls(size)
        }
    }


}
