/*
 * Bundles product, manufacturer, amount, freight, consignee, invoice and coupon fields with a gift
 * list and a goods list into one Parcelable object. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR sends unparcelling through that
 * constructor.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The empty primary constructor leaves every field at 0, 0.0 or null, so a new instance is usable
 * before any data is assigned.
 */
class ConfirmOrderResult() : Parcelable {
    var id: Long = 0
    var medicinesId: Long = 0
    var manufacturerId: Long = 0
    var medicinesName: String? = null
    var amount = 0.0
    var freightDescr: String? = null
    var consignee: String? = null
    var consigneeAddress: String? = null
    var consigneeMobile: String? = null
    var consigneeRegion: String? = null
    var invoiceCode: String? = null
    var invoiceName: String? = null
    var invoiceType: Int = 0
    var couponNumber: Int = 0
    var giftVOS: ArrayList<GiveawayProduct>? = null
    var goodVOS: List<BaseProduct>? = null

    /**
     * Parcel stores no field names, so this sequence must match writeToParcel exactly. Adding,
     * removing or reordering a field on only one side shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        medicinesId = parcel.readLong()
        manufacturerId = parcel.readLong()
        medicinesName = parcel.readString()
        amount = parcel.readDouble()
        freightDescr = parcel.readString()
        consignee = parcel.readString()
        consigneeAddress = parcel.readString()
        consigneeMobile = parcel.readString()
        consigneeRegion = parcel.readString()
        invoiceCode = parcel.readString()
        invoiceName = parcel.readString()
        invoiceType = parcel.readInt()
        couponNumber = parcel.readInt()
        // A list written as null by writeTypedList comes back as null from createTypedArrayList,
        // so a null giftVOS or goodVOS stays null after the round trip.
        giftVOS = parcel.createTypedArrayList(GiveawayProduct.CREATOR)
        goodVOS = parcel.createTypedArrayList(BaseProduct.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(medicinesId)
        parcel.writeLong(manufacturerId)
        parcel.writeString(medicinesName)
        parcel.writeDouble(amount)
        parcel.writeString(freightDescr)
        parcel.writeString(consignee)
        parcel.writeString(consigneeAddress)
        parcel.writeString(consigneeMobile)
        parcel.writeString(consigneeRegion)
        parcel.writeString(invoiceCode)
        parcel.writeString(invoiceName)
        parcel.writeInt(invoiceType)
        parcel.writeInt(couponNumber)
        parcel.writeTypedList(giftVOS)
        parcel.writeTypedList(goodVOS)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfirmOrderResult> {
        override fun createFromParcel(parcel: Parcel): ConfirmOrderResult {
            return ConfirmOrderResult(parcel)
        }

        override fun newArray(size: Int): Array<ConfirmOrderResult?> {
            return arrayOfNulls(size)
        }
    }


}
