/*
 * Carries a manufacturer's images, texts, id and type between Android components. It writes every
 * field into a Parcel and reads them back in the same order.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.syvato.commonlib.model.BaseImage

class ManufacturerModel() : Parcelable {
    var cover: BaseImage? = null
    var icon: BaseImage? = null
    var image: BaseImage? = null
    var name: String? = null
    var introduce: String? = null
    var freightDescr: String? = null
    var id: Long = 0
    var type: Int = 0

    /**
     * Type 1 marks a VIP manufacturer; any other value, including the default 0, does not.
     */
    val isVip: Boolean
        get() = type == 1

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        cover = parcel.readParcelable(BaseImage::class.java.classLoader)
        icon = parcel.readParcelable(BaseImage::class.java.classLoader)
        image = parcel.readParcelable(BaseImage::class.java.classLoader)
        name = parcel.readString()
        introduce = parcel.readString()
        freightDescr = parcel.readString()
        id = parcel.readLong()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cover, flags)
        parcel.writeParcelable(icon, flags)
        parcel.writeParcelable(image, flags)
        parcel.writeString(name)
        parcel.writeString(introduce)
        parcel.writeString(freightDescr)
        parcel.writeLong(id)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because the Android Parcelable contract looks up that static field to rebuild
     * single instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<ManufacturerModel> {
        override fun createFromParcel(parcel: Parcel): ManufacturerModel {
            return ManufacturerModel(parcel)
        }

        override fun newArray(size: Int): Array<ManufacturerModel?> {
            return arrayOfNulls(size)
        }
    }
}
