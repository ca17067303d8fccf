/*
 * Holds the title, text color, subtitle and enabled flag of one dialog button and converts them to
 * and from a Parcel. Title and subtitle travel as plain strings, so any styling spans in a
 * CharSequence are lost on the way through. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them.
 */
package com.syvato.commonlib.widget.dialog.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt

open class DialogBtn() : Parcelable {

    /**
     * 标题
     */
    var title: CharSequence? = null
    /**
     * 字体颜色
     */
    @ColorInt
    var textColor: Int? = null

    /**
     * 他的字体描述
     */
    var subTitle: CharSequence? = null

    /**
     * 是否可用
     */
    var enable: Boolean = true

    constructor(title: CharSequence? = null, textColor: Int? = null) : this() {
        this.title = title
        this.textColor = textColor

    }

    constructor(title: CharSequence? = null, subTitle: CharSequence? = null) : this() {
        this.title = title
        this.subTitle = subTitle

    }

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        // writeValue keeps a null color as null, and the safe cast maps it back to null, so "no
        // custom color" survives parceling.
        textColor = parcel.readValue(Int::class.java.classLoader) as? Int
        subTitle = parcel.readString()
        // writeToParcel always writes enable as a non-null Boolean, so this hard cast holds for
        // any parcel that writeToParcel produced.
        enable = parcel.readValue(Boolean::class.java.classLoader) as Boolean
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // toString() flattens the CharSequence; a null title is written as a null string and read
        // back as null.
        parcel.writeString(title?.toString())
        parcel.writeValue(textColor)
        parcel.writeString(subTitle?.toString())
        parcel.writeValue(enable)
    }


    companion object CREATOR : Parcelable.Creator<DialogBtn> {
        override fun createFromParcel(parcel: Parcel): DialogBtn {
            return DialogBtn(parcel)
        }

        override fun newArray(size: Int): Array<DialogBtn?> {
            return arrayOfNulls(size)
        }
    }

}
