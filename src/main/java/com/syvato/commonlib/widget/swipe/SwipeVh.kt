/*
 * Pairs a page's wrapper view with its cell delegate, null when none matched.
 */
package com.syvato.commonlib.widget.swipe

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SwipeVh constructor(
    itemView: View,
    val viewHolderDelegate: SwipeCellDelegate<*>?
) : RecyclerView.ViewHolder(itemView)
