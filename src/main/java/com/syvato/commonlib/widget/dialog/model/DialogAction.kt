/*
 * Extends the button model with a click callback that takes a View and an Int and returns a
 * Boolean. The parcel form holds only the parent's fields, so a rebuilt instance comes back
 * without its callback.
 */
package com.syvato.commonlib.widget.dialog.model

import android.os.Parcel
import android.os.Parcelable
import android.view.View

open class DialogAction : DialogBtn, Parcelable {

    // 默认的
    constructor() : super()

    constructor(title: CharSequence? = null, action: ((View, Int) -> Boolean)? = null) : this() {
        this.title = title
        this.action = action
    }

    constructor(title: CharSequence? = null, textColor: Int? = null, action: ((View, Int) -> Boolean)? = null) : this() {
        this.title = title
        this.textColor = textColor
        this.action = action

    }

    @Transient
    var action: ((View, Int) -> Boolean)? = null


    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing beyond the parent's fields, so a subclass such as BottomDialogBtn appends its
     * own data directly after them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<DialogAction> {
        override fun createFromParcel(parcel: Parcel): DialogAction {
            return DialogAction(parcel)
        }

        override fun newArray(size: Int): Array<DialogAction?> {
            return arrayOfNulls(size)
        }
    }


}
