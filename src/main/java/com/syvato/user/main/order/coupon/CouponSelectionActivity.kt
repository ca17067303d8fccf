/*
 * Lets the user pick one coupon and sends the pick back. Rows built by the adapter pass taps to
 * the view model's onSelected. The confirm button posts getSelectedCoupon on the live bus as a
 * COUPON event, then leaves the screen.
 */
package com.syvato.user.main.order.coupon

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.mvvm.embed
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.order.coupon.vh.CouponSelectVH
import com.syvato.user.model.CouponModel
import kotlinx.android.synthetic.main.activity_order_coupon_selection.*

class CouponSelectionActivity : BaseActivity<CouponSelectionVM>() {
    // These are the keys under which the view model reads the preselected coupon, the manufacturer
    // id and the amount from its argument map.
    companion object {
        const val AMOUNT = "amount"
        const val DEFAULT = "default"
        const val MANUFACTURER_ID = "manufacturerId"
    }

    // The adapter is created on first use and shares viewModel.list, so any change to that list
    // shows up in the rows.
    private val adapter by lazy {
        SingleAdapter<CouponModel>(viewModel.list, { parent ->
            CouponSelectVH(parent, { view ->
                viewModel.onSelected(view)
            })
        })
    }

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun initView() {
        recyclerView.bind(adapter)
        btnLogin.setOnClickListener {
            // This posts even when nothing is selected, and then the event carries null.
            postLiveEvent(
                LiveBusEvent.LiveBusEventType.COUPON,
                viewModel.getSelectedCoupon()
            )
            onBackPressed()
        }
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    override fun getLayoutId(): Int = R.layout.activity_order_coupon_selection

    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    // First display and reload both ask for page 1 as a refresh, which also clears any earlier tap
    // in the view model.
    override fun ready() {
        loadData(true, true)
    }

    override fun onRequestReload(view: View) {
        loadData(true, true)
    }
}
