/*
 * Renders the order detail header: the status title with an unpaid countdown, a state-dependent
 * hint line and background, the order time for invalid orders, and a logistics pager. setViewData
 * drives everything: it cancels any pending tick, redraws the title through setCancelTime, sets
 * the other views, then sets up the logistics pager. setCancelTime re-posts the shared delayTime
 * runnable on tvTitle every second while the order is unpaid and timeOffset is positive, and calls
 * timerDown once the offset reaches zero or below. ON_DESTROY removes that runnable, and
 * LogisticsCell reads the holder's adapter to label each package.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.dp
import com.syvato.commonlib.ext.setForeground
import com.syvato.commonlib.ext.statusBarHeight
import com.syvato.user.R
import com.syvato.user.main.order.logistics.LogisticsListActivity
import com.syvato.user.model.LogisticTrajectory

import kotlinx.android.synthetic.main.item_order_detail_header.view.*
import kotlinx.android.synthetic.main.item_order_detail_header_logistics.view.tvTimer

class OrderDetailHeaderVH(parent: ViewGroup, val timerDown: () -> Unit) :
    BaseVH4KAE<OrderDetailHeader>(parent.createItemView(R.layout.item_order_detail_header)),
    LifecycleEventObserver {

    init {
        // Both bars sit below the status bar: its height plus a fixed 110.dp for the background
        // and 44.dp for the toolbar gap.
        containerView.headerBgView.layoutParams.height = statusBarHeight + 110.dp
        containerView.toolsBarSpace.layoutParams.height = statusBarHeight + 44.dp
    }

    /**
     * A single lazily created instance, so removeCallbacks in setViewData and onStateChanged can
     * cancel the very Runnable that setCancelTime posted.
     */
    private val delayTime by lazy {
        Runnable {
            setCancelTime()
        }
    }

    /**
     * Built once per holder, so every cell it creates captures the order id of the item bound at
     * first use.
     */
    private val adapter by lazy {
        SingleAdapter<LogisticTrajectory>(ObservableAdapterList()) {
            LogisticsCell(
                it,
                item.orderDetail.id
            )
        }
    }

    /**
     * Limits the logistics setup to the first bind, so later binds of a different item leave the
     * pager showing the first item's packages.
     */
    private var isInited = false

    private fun initLogisticsView() {
        if (!isInited) {
            isInited = true

            // The empty placeholder shows only when there are no logistics entries and the order
            // is awaiting receipt.
            containerView.llyWuliuEmpty.isVisible = item.orderDetail.logisticsVOS.isNullOrEmpty()
                .and(item.orderDetail.isAwaitingReceipt)

            val isList = item.orderDetail.logisticsVOS.isNullOrEmpty().not()

            containerView.viewpager.isVisible = isList
            // The page indicator is shown only for two or more packages: a size of 1 hides it, and
            // a null list counts as 0.
            containerView.indicatorView.isVisible =
                isList.and((item.orderDetail.logisticsVOS?.size ?: 0) > 1)

            if (isList) {
                containerView.viewpager.adapter = adapter
                (adapter.observableList as ObservableAdapterList<LogisticTrajectory>)
                    .setNewData(item.orderDetail.logisticsVOS)
                // Bound after the adapter is attached, so the indicator sees the pager's pages.
                containerView.indicatorView.bindViewPager(containerView.viewpager)
            }
        }
    }

    override fun setViewData(mContext: Context?, item: OrderDetailHeader, position: Int, viewType: Int) {
        // Cancels any tick already queued before redrawing, so rebinding does not start a second
        // once-per-second chain.
        containerView.tvTitle.removeCallbacks(delayTime)
        setCancelTime()

        //支付、收货前，消息
        val showSubDesc = item.orderDetail.isUnPay.or(item.orderDetail.isInvalid)
            .or(item.orderDetail.waitShip)
        // Three states show the hint. When several flags are set, the invalid text wins over the
        // waiting-to-ship text, and the unpaid text is the fallback.
        containerView.tvSubDesc.isVisible = showSubDesc
        if (showSubDesc) {
            if (item.orderDetail.isInvalid) {
                containerView.tvSubDesc.text = "超出30分钟未支付，已失效，如有需要请重新下单"
            } else if (item.orderDetail.waitShip) {
                containerView.tvSubDesc.text = "商品打包中，请耐心等待商品发货"
            } else {
                containerView.tvSubDesc.text = "请在剩余时间内完成付款，超过时间订单将失效，将不会为您保留库存"
            }
        }

        //背景
        if (item.orderDetail.isUnPay) {
            // Unpaid is checked before invalid, and every other state gets the default gradient.
            containerView.headerBgView.setBackgroundResource(R.drawable.sp_gradient_ffbdc5_fef7f8)
        } else if (item.orderDetail.isInvalid) {
            containerView.headerBgView.setBackgroundResource(R.drawable.sp_gradient_c1c1c1_f0f6ff)
        } else {
            containerView.headerBgView.setBackgroundResource(R.drawable.sp_gradient_b0cfff_f0f6ff_edf0f5)
        }

        //作废订单显示：下单时间
        containerView.llyOrderTime.isVisible = item.orderDetail.isInvalid
        if (item.orderDetail.isInvalid) {
            // Shown only for invalid orders, and a null createTime leaves the text null.
            containerView.tvOrderTime.text =
                item.orderDetail.createTime?.toString("yyyyMMdd  HH:mm")
        }
        initLogisticsView()
    }

    /**
     * Builds the title from orderStatusDesc, appending unPayTime in the error colour for unpaid
     * orders. An existing Spannable is coloured in place, and other text is wrapped first. It then
     * either schedules itself again in 1000 ms or, once timeOffset is 0 or less, calls timerDown
     * without rescheduling.
     */
    private fun setCancelTime() {
        val builder = SpannableStringBuilder(item.orderStatusDesc)
        if (item.orderDetail.isUnPay) {
            ((item.unPayTime as? Spannable) ?: SpannableString(item.unPayTime)).apply {
                this.setForeground(color(R.color.colorError))
                builder.append(this)
            }
        }
        containerView.tvTitle.text = builder

        if (item.orderDetail.isUnPay) {
            if (item.timeOffset > 0) {
                containerView.tvTitle.postDelayed(delayTime, 1000)
            } else {
                timerDown.invoke()
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Stops the countdown chain when the observed owner is destroyed, so no ticks keep running
        // on the title view.
        if (event == Lifecycle.Event.ON_DESTROY) containerView.tvTitle.removeCallbacks(delayTime)
    }

    /**
     * Inner, so each cell can read the outer adapter's list size for its label.
     */
    inner class LogisticsCell(parent: ViewGroup, val orderId: String?) :
        BaseVH4KAE<LogisticTrajectory>(
            parent.createItemView(
                R.layout.item_order_detail_header_logistics
            )
        ) {

        init {
            // Tapping any package opens the logistics list with the order id passed under the "id"
            // extra.
            itemView.setOnClickListener {
                context.apply {
                    val intent = Intent(this, LogisticsListActivity::class.java)
                    intent.putExtra("id", orderId)
                    this.startActivity(intent)
                }
            }
        }

        override fun setViewData(mContext: Context?, item: LogisticTrajectory, position: Int, viewType: Int) {
            // The position is one-based: the first of three packages reads 1/3.
            itemView.findViewById<TextView>(com.common.download.R.id.tvCount).text =
                "包裹${position + 1}/${adapter.observableList.size}"
            // A missing update time shows as empty text.
            itemView.tvTimer.text = item.updateTime ?: ""
            itemView.findViewById<TextView>(com.common.download.R.id.tvDesc).text = item.status
        }

    }
}
