/*
 * Holds one search text, and Parcelize generates its Parcel code.
 */
package com.syvato.user.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchHistoryModel(
    var text: String? = null
) : Parcelable
