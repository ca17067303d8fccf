/*
 * Shows a product detail row that lists giveaway items in a nested RecyclerView, above a fixed
 * notice text. The outer holder owns an ObservableAdapterList and a lazily built MutableAdapter
 * whose only delegate is the inner VH. The init block attaches that adapter to the row's
 * RecyclerView once. Each bind then replaces the list contents and resets the notice, and the
 * inner VH fills in one product's name, rule, specification and logo.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.model.BaseProduct

class ProductDetailGiveawayVH(parent: ViewGroup) :
    BaseVH4KAE<ProductDetailGiveawayWrap>(parent.createItemView(R.layout.item_product_detail_giveaway)) {
    /**
     * Created once per outer holder and reused on every bind, so separate giveaway rows never
     * share a list.
     */
    private val list = ObservableAdapterList<Any>()

    /**
     * Built on first access, which happens in the init block below, so the adapter exists before
     * any bind.
     */
    private val adapter by lazy {
        MutableAdapter(list).apply {
            addVhDelegate { VH(it) }
        }
    }

    init {
        // Nested scrolling is switched off, so the inner list does not take scroll gestures on its
        // own inside the page.
        containerView.findViewById<RecyclerView>(R.id.recyclerview).bind(adapter, isNestedScrollingEnabled = false)
    }

    override fun setViewData(
        mContext: Context,
        item: ProductDetailGiveawayWrap,
        position: Int,
        viewType: Int
    ) {
        // Items are typed Any, but the only delegate binds BaseProduct, so every entry is expected
        // to be a BaseProduct.
        list.setNewData(item.list)
        containerView.findViewById<TextView>(R.id.tvWarnDesc).text =
            "温馨提示：因监管要求，赠品需每销售单位按0.1元收费与开票，如放弃赠品选择删除赠品，将不会收取此费用"
    }

    inner class VH(parent: ViewGroup) :
        BaseVH4KAE<BaseProduct>(parent.createItemView(R.layout.item_product_detail_giveaway_item)) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val tvCount = itemView.findViewById<TextView>(com.common.download.R.id.tvCount)
        private val tvSpecification = itemView.findViewById<TextView>(R.id.tvSpecification)
        private val ivLogo = itemView.findViewById<ImageView>(R.id.ivLogo)
        override fun setViewData(mContext: Context, item: BaseProduct, position: Int, viewType: Int) {
            tvName.text = item.title
            tvCount.text = item.rule
            // standard may be null, and the empty string then clears any text left from a recycled
            // row.
            tvSpecification.text = item.standard ?: ""
            // The logo's layout-param width and height are passed as the load size. A missing
            // image passes a null path.
            ivLogo.loadImage(item.image?.imagePath, width = ivLogo.layoutParams.width, height = ivLogo.layoutParams.height)
        }
    }
}
