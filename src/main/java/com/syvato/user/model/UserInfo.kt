/*
 * Holds a user's id, mobile, shop list, current shop, avatar and an int flag, and passes them
 * through a Parcel. The VIP state and level end time are both read from the current shop.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.syvato.commonlib.model.BaseImage
import org.joda.time.DateTime

class UserInfo() : Parcelable {
    var id: Long = 0
    var mobile: String? = null
    var list: List<ShopModel>? = null
    var nowShop: ShopModel? = null
    var avatar: BaseImage? = null
    var isHideMember: Int = 0

    /**
     * Reads in exactly the order writeToParcel writes: long, string, typed list, two parcelables,
     * then int. Any change in order shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        mobile = parcel.readString()
        list = parcel.createTypedArrayList(ShopModel.CREATOR)
        // The class loader is passed so the parcel can find ShopModel when it rebuilds the object.
        nowShop = parcel.readParcelable(ShopModel::class.java.classLoader)
        avatar = parcel.readParcelable(BaseImage::class.java.classLoader)
        isHideMember = parcel.readInt()
    }

    /**
     * True only when the current shop exists and its level equals 1. A null nowShop gives false.
     */
    val isVip: Boolean get() {
        return nowShop?.level == 1
    }

    /**
     * Null when no current shop is set.
     */
    val levelStopTime: DateTime? get() {
        return nowShop?.levelStopTime
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(mobile)
        parcel.writeTypedList(list)
        parcel.writeParcelable(nowShop, flags)
        parcel.writeParcelable(avatar, flags)
        parcel.writeInt(isHideMember)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
