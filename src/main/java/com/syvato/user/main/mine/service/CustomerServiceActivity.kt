/*
 * Shows the shop's customer service contacts in a recycler list and fades the toolbar from
 * transparent to white as the list scrolls. The adapter reads the view model's shared list and
 * maps ServiceHeader and ServiceMechanism items to their view holders. initView binds the adapter,
 * and ready asks the view model to load data, which then fills that list.
 */
package com.syvato.user.main.mine.service

import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.getTransitionColor
import com.syvato.commonlib.ext.setBackgroundColor
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.mine.service.model.ServiceHeader
import com.syvato.user.main.mine.service.model.ServiceMechanism
import com.syvato.user.main.mine.service.vh.ServiceHeaderVH
import com.syvato.user.main.mine.service.vh.ServiceMechanismVH
import kotlinx.android.synthetic.main.activity_customer_service.*
import kotlin.math.abs
import kotlin.math.min

class CustomerServiceActivity : BaseActivity<CustomerServiceVM>() {

    /**
     * Looked up once on first use, so getAppBar and the scroll callback use the same toolbar
     * instance.
     */
    private val toolbar: Toolbar  by lazy { findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar) }
    override fun getAppBar(): Toolbar = toolbar

    /**
     * Built over viewModel.list, so whatever the view model puts in that list is what this adapter
     * shows.
     */
    private val adapter: MutableAdapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegate(ServiceHeader::class.java) { ServiceHeaderVH(it) }
            addVhDelegate(ServiceMechanism::class.java) { ServiceMechanismVH(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_customer_service

    override fun initView() {
        // The first row's top goes negative as it scrolls up, and abs turns it into a distance.
        // When row 0 is no longer laid out, the top falls back to threshold, so progress is 1. If
        // threshold is 200 and top is -100, progress is 0.5. min keeps progress at 1 or below.
        recyclerView.bind(adapter, lifecycle = lifecycle, onScrolled = { _, _ ->
            // Fade the toolbar in as the first item scrolls away
            val holder = recyclerView.findViewHolderForAdapterPosition(0)
            val toInt = holder?.itemView?.top ?: threshold.toInt()
            val progress = min(1f, abs(toInt) / threshold)
            toolbar.setBackgroundColor(
                getTransitionColor(
                    color(R.color.colorTransparent),
                    color(R.color.colorWhite),
                    progress
                )
            )
        })
    }

    override fun ready() {
        viewModel.loadData()
    }

}
