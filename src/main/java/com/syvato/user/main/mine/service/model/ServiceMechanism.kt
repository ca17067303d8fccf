/*
 * Holds a named entry with a phone number and an optional list of nested entries, and writes that
 * tree into a Parcel depth-first. writeToParcel writes name, phone, a presence flag, then a count
 * and each child recursively. CREATOR.createFromParcel reads the same fields in the same order, so
 * both sides must change together.
 */
package com.syvato.user.main.mine.service.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceMechanism(var name: String?, var phoneNum: String?, var child: List<ServiceMechanism>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phoneNum)
        // The local copy lets the smart cast to non-null hold, because the var property could
        // change between the check and its uses.
        val child = child
        // A leading 0/1 marks whether the child list is present
        if (child == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the children so the reader knows how many recursive reads to
            // make.
            parcel.writeInt(child.size)
            for (mechanism in child) {
                mechanism.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceMechanism> {
        override fun createFromParcel(parcel: Parcel): ServiceMechanism {
            val name = parcel.readString()
            val phoneNum = parcel.readString()
            val list: ArrayList<ServiceMechanism>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(createFromParcel(parcel))
                }
            }
            return ServiceMechanism(name, phoneNum, list)
        }

        override fun newArray(size: Int): Array<ServiceMechanism?> {
            return arrayOfNulls(size)
        }
    }
}
