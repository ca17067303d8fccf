/*
 * Models one shop document with its validity dates, issuing details, image and review status, and
 * makes it Parcelable. Getters derive a display name and a sample image link from the numeric
 * type. Other getters derive a set of overlapping flags from the status code, and descText and
 * needUpload combine these flags to pick the prompt text and decide whether a new upload is
 * wanted.
 */
package com.syvato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.syvato.commonlib.model.BaseImage
import com.syvato.user.getShopType
import org.joda.time.DateTime

class DocumentManage() : Parcelable {
    var id: Long = 0
    var shopId: Long = 0
    var customerId: Long = 0
    var validityLong: Long = 0
    var validityStart: DateTime? = null
    var validityStop: DateTime? = null
    var authority: String? = null
    var authorityCode: String? = null
    var idCode: String? = null
    var documentName: String? = null
    var name: String? = null
    var reason: String? = null
    var type: Int = 1

    var image1: BaseImage? = null

    /** 状态 0=待审核 1=审核通过  2=账户注销 3=审核不通过 4=过期待更新 5=审核中 6=预警中 7=停用 */
    var status: Int = -1

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        shopId = parcel.readLong()
        customerId = parcel.readLong()
        validityLong = parcel.readLong()
        // DateTime values travel as Java-serialized objects, so they are read back with
        // readSerializable and cast. A null written by writeSerializable comes back as null, which
        // the nullable cast accepts.
        validityStart = parcel.readSerializable() as DateTime?
        validityStop = parcel.readSerializable() as DateTime?
        authority = parcel.readString()
        authorityCode = parcel.readString()
        idCode = parcel.readString()
        documentName = parcel.readString()
        name = parcel.readString()
        reason = parcel.readString()
        type = parcel.readInt()
        image1 = parcel.readParcelable(BaseImage::class.java.classLoader)
        status = parcel.readInt()
    }

    /**
     * Builds an empty entry for one document type. With status -1, both none and needUpload report
     * true until real data is assigned.
     */
    constructor(type: Int) : this() {
        this.status = -1
        this.type = type
    }


    /**
     * The name for type 2 depends on getShopType() at the moment the getter is read. Types 10 and
     * 11 show documentName, falling back to the generic label when it is null or empty, and
     * unknown types give an empty string.
     */
    val typeName: String get() {
        return when (type) {
            1 -> "营业执照"
            2 -> if (getShopType() == 2) "医疗机构执业许可证" else "药品经营许可证"
            3 -> "采购委托书"
            4 -> "采购人身份证正反面"
            5 -> "质保协议"
            6 -> "购销协议"
            7 -> "食品经营许可证"
            8 -> "医疗器械许可证"
            9 -> "企业年度报告"
            10, 11 -> if (documentName.isNullOrEmpty()) "其他" else documentName!!
            else -> ""
        }
    }

    /**
     * Types 9, 10, 11 and any others have no sample and give an empty string. Like typeName, type
     * 2 picks its sample from getShopType().
     */
    val examplePath: String get() {
        return when (type) {
            1 -> "https://assets.example/picdemo/yyzz.jpg"
            2 -> if (getShopType() == 2) "https://assets.example/picdemo/zyxk.jpg" else "https://assets.example/picdemo/ypjy.jpg"
            3 -> "https://assets.example/picdemo/cgwt.jpg"
            4 -> "https://assets.example/picdemo/sfz.jpg"
            5 -> "https://assets.example/picdemo/zbxy.jpg"
            6 -> "https://assets.example/picdemo/gxxy.jpg"
            7 -> "https://assets.example/picdemo/spjy.jpg"
            8 -> "https://assets.example/picdemo/elqx.jpg"
            else -> ""
        }
    }

    /**
     * The status flags overlap: 5 is both expired and auditing, 6 is both efficient and due for
     * re-upload, and 7 is both efficient and auditing.
     */
    val hasEfficient: Boolean get() {
        return status == 1 || status == 6 || status == 7
    }

    val hasExpired: Boolean get() {
        return status == 4 || status == 5
    }

    val hasAuditing: Boolean get() {
        return status == 5 || status == 0 || status == 7
    }

    val hasAgain: Boolean get() {
        return status == 3 || status == 4 || status == 6
    }

    val none: Boolean get() {
        return status == 2 || status == -1
    }

    /**
     * This is true for status -1, 2, 3, 4 and 6. For example, status 6 asks for an upload while
     * also counting as efficient.
     */
    val needUpload: Boolean get() {
        return status == 4 || none || hasAgain
    }

    val isFixedType: Boolean get() {
        return type < 10
    }

    /**
     * The checks run in priority order, so a non-empty reason always wins. With no reason, status
     * 5 shows the audit text rather than the expired text because hasAuditing is tested first, and
     * a status -1 document of type 10 or 11 gets the hint not to upload when nothing needs adding.
     */
    val descText: String get() {
        return if (!reason.isNullOrEmpty()) reason!!
        else if (hasAuditing) "资质待审核，审核一般不会超过24小时"
        else if (hasExpired) "证件已过期"
        else if (status == -1 || status == 0) {
            if (isFixedType) "" else "无证件需补充时请勿上传"
        } else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(shopId)
        parcel.writeLong(customerId)
        parcel.writeLong(validityLong)
        parcel.writeSerializable(validityStart)
        parcel.writeSerializable(validityStop)
        parcel.writeString(authority)
        parcel.writeString(authorityCode)
        parcel.writeString(idCode)
        parcel.writeString(documentName)
        parcel.writeString(name)
        parcel.writeString(reason)
        parcel.writeInt(type)
        parcel.writeParcelable(image1, flags)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentManage> {
        override fun createFromParcel(parcel: Parcel): DocumentManage {
            return DocumentManage(parcel)
        }

        override fun newArray(size: Int): Array<DocumentManage?> {
            return arrayOfNulls(size)
        }
    }


}
