/*
 * Holds a single gift id and carries it through an Android Parcel, writing and reading that one
 * long.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable

class OrderErrorGiveawayProduct() : Parcelable {
    var giftId: Long = 0

    /**
     * Reads fields in the same order writeToParcel writes them, so adding a field means changing
     * both methods together.
     */
    constructor(parcel: Parcel) : this() {
        giftId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(giftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderErrorGiveawayProduct> {
        override fun createFromParcel(parcel: Parcel): OrderErrorGiveawayProduct {
            return OrderErrorGiveawayProduct(parcel)
        }

        override fun newArray(size: Int): Array<OrderErrorGiveawayProduct?> {
            return arrayOfNulls(size)
        }
    }

}
