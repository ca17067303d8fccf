/*
 * Hosts the member marketing screen: a list of promotional images and a bottom buy button. Loading
 * starts in ready and again on reload, both through the view model. onFetch then reveals the
 * bottom bar and writes the price into the button, which opens order confirmation.
 */
package com.syvato.user.vip

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.order.VipOrderConfirmActivity
import com.syvato.user.utils.getNoMoreThanTwoDigits

class VipMarketingActivity : BaseActivity<VipMarkingVM>() {

    override fun getLayoutId(): Int = R.layout.activity_vip_marketing

    override fun getRegisterLoading(): Any {
        return findViewById<FrameLayout>(R.id.loading)
    }

    override fun getAppBar(): Toolbar {
        return findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar)
    }

    /**
     * Built on first use in initView, over the same list the view model refills.
     */
    private val adapter by lazy {
        SingleAdapter<BaseImage>(viewModel.list, {
            ImageVH(it)
        })
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnAction).setOnClickListener {
            // Starts order confirmation with no extras.
            startActivity(Intent(this, VipOrderConfirmActivity::class.java))
        }
        findViewById<RecyclerView>(R.id.recyclerview)
            .bind(adapter)
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData()
    }

    override fun onFetch() {
        findViewById<FrameLayout>(R.id.flBottom).toVisible()
        // Yearly price label built from detail's amount, formatted through getNoMoreThanTwoDigits.
        findViewById<TextView>(R.id.btnAction).text =
            "¥" + viewModel.detail?.amount?.getNoMoreThanTwoDigits() + "/年，点击办理"
    }

}
