/*
 * Shows the user's own coupons as a paged list whose rows come from the view model's list. The
 * adapter also serves as the load-more source. The first load waits for onLazyLoad and, like a
 * reload, fetches page 1 as a refresh.
 */
package com.syvato.user.main.order.coupon

import android.os.Bundle
import android.view.View

import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import com.syvato.user.main.order.coupon.vh.MyCouponVH
import com.syvato.user.model.CouponModel
import kotlinx.android.synthetic.main.fragment_my_coupon.*

class MyCouponFragment : BaseFragment<MyCouponVM>() {
    companion object {
        const val USEABLE = "useable"
        /**
         * This stores the useable flag in the arguments under USEABLE, so it survives the fragment
         * being recreated.
         */
        @JvmStatic
        fun newInstance(useable: Boolean): MyCouponFragment {
            val args = Bundle()
            args.putBoolean(USEABLE, useable)
            val fragment = MyCouponFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // The adapter is created lazily, so viewModel must exist before the first access, which
    // happens in initView.
    private val adapter by lazy {
        SingleAdapter<CouponModel>(viewModel.list, { parent ->
            MyCouponVH(parent)
        })
    }

    override fun initView() {
        recyclerview.bind(adapter)
    }

    // Scrolling to the end goes through this adapter to request further pages.
    override fun getLoadMoreAble(): LoadMoreAble = adapter

    override fun onLazyLoad() {
        loadData(true, true)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_coupon

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    // The loading view is returned so that the base class can show request progress on it.
    override fun getRegisterLoading(): Any = loading

    override fun onRequestReload(view: View) {
        loadData(true, true)
    }

}
