package com.syvato.commonlib.adapter.cell

import android.view.MotionEvent
import android.view.View

/**
 * Holder whose item view, when clickable, turns half transparent while pressed.
 */
abstract class AlphaBaseViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView) {
    init {
        itemView.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> if (v.isClickable) v.alpha = 0.5f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }
}
