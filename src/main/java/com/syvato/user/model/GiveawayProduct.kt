/*
 * Extends BaseProduct with a gift title that is parceled after the base fields. It also holds
 * view-only tips, a background resource and a click action, none of which are written to the
 * Parcel, so they reset after a round trip.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable

class GiveawayProduct : BaseProduct, Parcelable {
    //对应数据结构里面的赠品标题或者活动标题
    var giftDescr: String? = null

    /**视图专有*/
    @Transient
    var tips: String? = null

    @Transient
    var bgRes: Int = 0

    @Transient
    var action: ((model: GiveawayProduct) -> Unit)? = null

    constructor() : super()

    /**
     * The base fields must be read first, because writeToParcel writes the superclass fields
     * before giftDescr.
     */
    constructor(parcel: Parcel) : super(parcel) {
        giftDescr = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(giftDescr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiveawayProduct> {
        override fun createFromParcel(parcel: Parcel): GiveawayProduct {
            return GiveawayProduct(parcel)
        }

        override fun newArray(size: Int): Array<GiveawayProduct?> {
            return arrayOfNulls(size)
        }
    }


}
