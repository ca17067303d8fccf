/*
 * Adds a drawable resource id to a dialog action and carries it through a Parcel, writing it after
 * all the fields the parent classes write.
 */
package com.syvato.commonlib.widget.dialog.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

class BottomDialogBtn : DialogAction, Parcelable {

    @DrawableRes
    var iconRes = 0

    constructor() : super()

    /**
     * iconRes must be read only after super(parcel) has consumed the parent's fields, matching the
     * order writeToParcel uses; reading it first would shift every value.
     */
    constructor(parcel: Parcel) : super(parcel) {
        iconRes = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(iconRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BottomDialogBtn> {
        override fun createFromParcel(parcel: Parcel): BottomDialogBtn {
            return BottomDialogBtn(parcel)
        }

        override fun newArray(size: Int): Array<BottomDialogBtn?> {
            return arrayOfNulls(size)
        }
    }


}
