/*
 * Shows one ServiceMechanism as a titled group whose children appear in a nested RecyclerView. The
 * outer holder owns a single ObservableAdapterList and a lazily created SingleAdapter that builds
 * inner VH rows. init attaches the adapter once, and setViewData then either replaces the list
 * contents with the item's children or hides the nested list when there are none. Each inner row
 * shows a child's name and phone number, and tapping its action view dials that number.
 */
package com.syvato.user.main.mine.service.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.callUpPhone
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.main.mine.service.model.ServiceMechanism

class ServiceMechanismVH(parent: ViewGroup) : BaseVH4KAE<ServiceMechanism>(parent.createItemView(R.layout.item_customer_service_mechanism)) {
    /**
     * This list backs the nested rows and is reused across binds, so each bind replaces its
     * contents instead of building a new adapter.
     */
    private val list: ObservableAdapterList<ServiceMechanism> = ObservableAdapterList()
    private val adapter: SingleAdapter<ServiceMechanism> by lazy {
        SingleAdapter(
                list,
                {
                    VH(it)
                })
    }

    private inner class VH(parent: ViewGroup) : BaseVH4KAE<ServiceMechanism>(parent.createItemView(R.layout.item_customer_service_mechanism_item)) {
        private val tvAction: View by lazy { itemView.findViewById<View>(R.id.tvAction) }

        override fun setViewData(mContext: Context, item: ServiceMechanism, position: Int, viewType: Int) {
            // The listener is replaced on every bind so that it captures the number of the item
            // bound now, not an earlier one.
            tvAction.setOnClickListener {
                context.callUpPhone(item.phoneNum ?: "")
            }

            tvName.text = item.name ?: ""
            tvPhoneNum.text = item.phoneNum ?: ""
        }

        /**
         * These are lazy, so declaring them after setViewData is fine: they resolve on first
         * access during binding.
         */
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tvName) }
        private val tvPhoneNum: TextView by lazy { itemView.findViewById<TextView>(R.id.tvPhoneNum) }

    }


    init {
        // Turning off nested scrolling stops the inner list from scrolling by itself inside the
        // outer scrolling container.
        containerView.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        containerView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun setViewData(mContext: Context, item: ServiceMechanism, position: Int, viewType: Int) {
        val recyclerView = containerView.findViewById<RecyclerView>(R.id.recyclerView)
        val itemList = item.child

        if (!itemList.isNullOrEmpty()) {
            recyclerView.visibility = View.VISIBLE
            list.setNewData(itemList)
        } else {
            // When the children are null or empty, the old list contents are only hidden; they are
            // replaced on the next bind that has children.
            recyclerView.visibility = View.GONE
        }
        containerView.findViewById<TextView>(R.id.tvMechanismName).text = item.name
    }
}
