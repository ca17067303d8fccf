/*
 * Shows one tab of the order list, backed by OrderManageChildVM, whose list feeds a multi-type
 * adapter that draws regular and VIP orders differently. The status passed to newInstance is kept
 * in the fragment arguments. Loading starts lazily, on reload requests, and whenever a confirm,
 * pre-create or payment success event arrives on the live bus, each time as a refresh through the
 * view model.
 */
package com.syvato.user.main.order

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.liveBusEvent.checkType
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import com.syvato.user.main.order.vh.OrderProductVH
import com.syvato.user.main.order.vh.OrderVipProductVH
import com.syvato.user.model.OrderDetail
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.jvm.JvmStatic

class OrderManageChildFragment : BaseFragment<OrderManageChildVM>() {

    companion object {
        const val ARG_STATUS = "status"

        @JvmStatic
        fun newInstance(status: Int): OrderManageChildFragment {
            val fragment = OrderManageChildFragment()
            val args = Bundle()
            args.putInt(ARG_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built on first use so viewModel exists; the selector gives 1 for VIP orders and 0 otherwise
     * to choose between the two holder factories, and regular order holders pass cancel and delete
     * clicks back to the view model.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegates(
                OrderDetail::class.java,
                { item: OrderDetail, _: Int -> if (item.isVipOrder) 1 else 0 },
                { parent -> OrderProductVH(parent, { viewModel.cancelOrder(it) }, {viewModel.deleteOrder(it)}) },
                { parent -> OrderVipProductVH(parent) }
            )
        }
    }

    /**
     * Uses view!!, so this only works once the fragment view exists.
     */
    override fun getRegisterLoading(): Any {
        return view!!.findViewById<FrameLayout>(R.id.loading)
    }

    override fun getRefreshView(): SmartRefreshLayout {
        return view!!.findViewById(R.id.refreshView)
    }

    override fun getLoadMoreAble(): LoadMoreAble {
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_order_child
    }

    override fun initView() {
        // Hides the toolbar back button and pads the toolbar for the top safe area before setting
        // the title.
        rootView?.findViewById<View>(com.common.download.R.id.root_iv_toolbar_back)?.toGone()
        rootView?.findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar)?.apply {
            setTopSafeArea(this)
        }
        rootView?.findViewById<TextView>(com.common.download.R.id.root_tv_toolbar_title)?.text = "我的订单"

        val recyclerView: RecyclerView = view!!.findViewById(R.id.recyclerView)
        recyclerView.bind(adapter)
    }

    override fun onLazyLoad() {
        loadData(true, true)
    }

    override fun onRequestReload(view: View) {
        loadData(true, true)
    }

    /**
     * Argument order differs: the view model takes the refresh flag first, so the two flags are
     * swapped when forwarded.
     */
    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isRefresh, isNormal)
    }

    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        super.onReceiveLiveEvent(liveBusEvent)
        if (liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.CONFIRM_ORDER_SUCCESS)
            || liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.CREATE_PRE_SUCCESS)
            || liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.PAY_SUCCESS)
        ) {

            viewModel.loadData(true, true)
        }

    }

    /**
     * Returning true lets onReceiveLiveEvent above get bus events, which keeps the list refreshed
     * after order changes.
     */
    override fun isSupportLiveBus(): Boolean {
        return true
    }
}
