/*
 * Contract for creating item TextViews and styling them as selected or not.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context
import android.widget.TextView

interface IItemCreator {
    fun create(context: Context): TextView

    fun updateState(select: Boolean, child: TextView?)
}
