/*
 * Describes an available app version and can pass through a Parcel. needUpdate is true only when
 * versionNumber exceeds 108: 109 gives true, 108 gives false.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable

class AppVersionModel() : Parcelable {

    /**
     * 下载地址
     */
    var downloadUrl: String? = null

    /**
     * 版本号
     */
    var version: String? = null

    /**
     * 升级介绍
     */
    var note: String? = null

    /**
     * 版本号
     */
    var versionNumber: Int = 0

    var isForce: Boolean = false

    var isExamine: Boolean = false

    /**
     * Lets Android rebuild instances from a Parcel through the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AppVersionModel> {
        override fun createFromParcel(parcel: Parcel): AppVersionModel {
            return AppVersionModel(parcel)
        }

        override fun newArray(size: Int): Array<AppVersionModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 是否需要更新
     */
    val needUpdate: Boolean get() = 108 < versionNumber

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * corrupts every later field.
     */
    constructor(parcel: Parcel) : this() {
        downloadUrl = parcel.readString()
        version = parcel.readString()
        note = parcel.readString()
        versionNumber = parcel.readInt()
        // Only 1 reads as true; the writer stores booleans as 1 or 0.
        isForce = parcel.readInt() == 1
        isExamine = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadUrl)
        parcel.writeString(version)
        parcel.writeString(note)
        parcel.writeInt(versionNumber)
        parcel.writeInt(if (isForce) 1 else 0)
        parcel.writeInt(if (isExamine) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

}
