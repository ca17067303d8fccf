package com.syvato.commonlib.adapter.cell

import android.view.View
import kotlinx.android.extensions.LayoutContainer

/**
 * Holder whose subclasses reach their views through kotlinx.android.synthetic (LayoutContainer).
 */
abstract class BaseVH4KAE<T>(itemView: View) : BaseViewHolder<T>(itemView), LayoutContainer {
    override val containerView: View = itemView
}
