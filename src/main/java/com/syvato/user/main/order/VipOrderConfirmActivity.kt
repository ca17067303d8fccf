/*
 * Shows the membership purchase screen and lets the user pick a payment method. The actual work is
 * passed to VipOrderConfirmVM. initView requests the order summary, and the view model later calls
 * fetch, which leads to onFetch filling the labels. Every time the screen resumes, for example
 * after coming back from the payment app, the view model checks whether the order was paid.
 */
package com.syvato.user.main.order

import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import kotlinx.android.synthetic.main.activity_vip_order_confirm.*

class VipOrderConfirmActivity : BaseActivity<VipOrderConfirmVM>() {

    override fun getLayoutId() = R.layout.activity_vip_order_confirm

    override fun getRegisterLoading() = loading

    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun initView() {
        viewModel.loadData()
        llyWeixi.setOnClickListener {
            viewModel.payType = 2
            setSelection()
        }
        llyAlipay.setOnClickListener {
            viewModel.payType = 1
            setSelection()
        }
        btnAction.setOnClickListener {
            viewModel.toPay(this, tvInviteCode.text.toString())
        }
    }

    private fun setSelection() {
        // Both icons are redrawn from payType, so only the chosen method shows as selected.
        ivWeixi.setImageResource(if(viewModel.isWxPay()) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
        ivAlipay.setImageResource(if(viewModel.isAliPay()) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
    }

    override fun onFetch() {
        tvAccount.text = "帐号：${viewModel.orderDetail?.mobile}"
        tvMechanismName.text = "机构名称：${viewModel.orderDetail?.shopName}"
        tvVipValidityPeriod.text = "黑金会员有效期：${viewModel.orderDetail?.time}"
        tvVipDesc.text = "黑金会员权益：会员专区优质低价产品的购买权益"
        // The price is fixed text and is not read from orderDetail.
        tvPrice.text = "在线支付￥399"
    }

    override fun onResume() {
        super.onResume()
        // This also runs on first display, but checkOrderStatus does nothing until toPay has set
        // orderId.
        viewModel.checkOrderStatus(this)
    }
}
