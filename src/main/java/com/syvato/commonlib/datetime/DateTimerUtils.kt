/*
 * Parcels a nullable DateTime as millis, with 0 for null; reading returns null for any
 * non-positive value.
 */
package com.syvato.commonlib.datetime

import android.os.Parcel
import org.joda.time.DateTime

fun writeDateTimeToParcel(dest: Parcel, time: DateTime?) {
    dest.writeLong(time?.millis ?: 0)
}

fun readDateTimeToParcel(`in`: Parcel): DateTime? {
    val timeStamp = `in`.readLong()
    return if (timeStamp > 0) DateTime(timeStamp) else null
}
