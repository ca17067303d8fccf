/*
 * Sets up the order tab: it hides the shared toolbar's back button and titles the toolbar. One
 * OrderManageChildFragment per entry in viewModel.tabData is paged through a ViewPager2 under a
 * tab indicator. viewModel.loadData runs on the first lazy load, on later returns to the screen
 * once isLoaded is set, and on three live-bus events: order confirmation, pre-order creation and
 * payment. onFetch copies the unpaid and delivery counts from viewModel.countData into the tab
 * beans, then asks the indicator adapter to redraw.
 */
package com.syvato.user.main.order

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.liveBusEvent.checkType
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.widget.tab.adapter.TabNormalNavigatorAdapter
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R

/**
 * Order tab: one OrderManageChildFragment per status tab, with the unpaid and awaiting-receipt counts as badges.
 */
class OrderManageFragment : BaseFragment<OrderManageVM>() {

    /**
     * Kept from initView so onFetch can redraw the badges; while it is null, the redraw is
     * skipped.
     */
    private var tabAdapter: TabNormalNavigatorAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_main_order

    override fun initView() {
        // Looked up through rootView, whose views come from com.common.download resources rather
        // than this module's layout.
        rootView?.findViewById<View>(com.common.download.R.id.root_iv_toolbar_back)?.toGone()
        rootView?.findViewById<View>(com.common.download.R.id.root_tv_toolbar)?.let { setTopSafeArea(it) }
        rootView?.findViewById<TextView>(com.common.download.R.id.root_tv_toolbar_title)?.text = "我的订单"
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = viewModel.tabData.size
            // Tab ids are Long, and each child gets its tab's id converted to Int.
            override fun createFragment(position: Int): Fragment =
                OrderManageChildFragment.newInstance(viewModel.tabData[position].id.toInt())
        }
        tabAdapter = requireView().findViewById<MagicIndicator>(R.id.tabView)
            .normalStyle(wrap = false, list = viewModel.tabData, viewPager2 = viewPager)
    }

    /**
     * The first load of counts.
     */
    override fun onLazyLoad() = viewModel.loadData()

    override fun onShowScreen() {
        super.onShowScreen()
        // Reloads on later shows only once isLoaded is true, so an early show does not load ahead
        // of onLazyLoad.
        if (isLoaded) viewModel.loadData()
    }

    override fun onFetch() {
        // Nothing changes while no count data has arrived.
        val count = viewModel.countData ?: return
        viewModel.tabData.forEach {
            // Only tabs with id 1 and id 2 get a tip. Every other tab keeps whatever tipName it
            // had.
            when (it.id) {
                1L -> it.tipName = count.unpaidCount
                2L -> it.tipName = count.deliveryCount
            }
        }
        // The tab beans were changed in place, so the indicator must be told to redraw.
        tabAdapter?.notifyDataSetInvalidated()
    }

    override fun isSupportLiveBus(): Boolean = true

    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        super.onReceiveLiveEvent(liveBusEvent)
        // Any of the three events reloads the counts, so the badges follow the new order state.
        if (liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.CONFIRM_ORDER_SUCCESS)
            || liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.CREATE_PRE_SUCCESS)
            || liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.PAY_SUCCESS)
        ) viewModel.loadData()
    }

    companion object {
        @JvmStatic
        fun newInstance() = OrderManageFragment()
    }
}
