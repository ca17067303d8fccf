/*
 * Shows one VIP order's details and lets the user bind an invite code to it. initView sizes the
 * header views to the status bar height and wires the customer-service icon and the add-code
 * button. ready() asks the view model to load the order, and onFetch then copies the loaded fields
 * into the views. Adding a code goes through two dialogs: VipOrderEditCodeDialog returns a code
 * and its info, and showCodeInfo asks the user to confirm it. Confirming calls bindMember, which
 * loads the order again when it succeeds.
 */
package com.syvato.user.main.order.detail

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getStatusBarHeight
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.mvvm.embed
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.R
import com.syvato.user.main.mine.service.CustomerServiceActivity
import com.syvato.user.model.CodeInfoModel

class VipOrderDetailActivity : BaseActivity<VipOrderDetailVM>() {
    companion object {
        /**
         * The view model reads the order id from its map under this key; a missing or non-String
         * value leaves the id null.
         */
        const val ARG_ID = "id"
    }

    override fun getLayoutId() = R.layout.activity_vip_order_detail

    override fun getRegisterLoading() = findViewById<FrameLayout>(R.id.loading)

    override fun getAppBar() = findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar)

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun initView() {
        // The title is cleared so the toolbar shows no text; the header layout carries the content
        // instead.
        title = ""
        //状态栏高度
        findViewById<ConstraintLayout>(R.id.clToolBar).layoutParams.height =
            (getStatusBarHeight() + threshold).toInt()

        // The right toolbar icon opens the customer service screen.
        setActionbarRightIcon(R.mipmap.icon_customer) {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }

        //状态栏高度
        findViewById<View>(R.id.bgView).layoutParams.height = getStatusBarHeight() + getDp(110)
        // The header background gets the same height as bgView: the status bar height plus 110 dp.
        findViewById<View>(R.id.bgHeaderView).layoutParams.height = getStatusBarHeight() + getDp(110)
        // This spacer is exactly the status bar height.
        findViewById<Space>(R.id.spaceArea).layoutParams.height = getStatusBarHeight()

        findViewById<TextView>(R.id.btnAddInviteCode).setOnClickListener {
            // The dialog opens only after the order has loaded; a tap before that does nothing.
            viewModel.orderDetail?.let { it ->
                VipOrderEditCodeDialog(this, lifecycle, it) { code, info ->
                    showCodeInfo(code, info)
                }.showSafe()
            }
        }
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onFetch() {
        findViewById<NestedScrollView>(R.id.nestView).toVisible()
        findViewById<TextView>(R.id.tvAccount).text = "帐号：${viewModel.orderDetail?.mobile}"
        findViewById<TextView>(R.id.tvMechanismName).text = "机构名称：${viewModel.orderDetail?.shopName}"
        findViewById<TextView>(R.id.tvVipValidityPeriod).text = "黑金会员有效期：${viewModel.orderDetail?.time}"
        findViewById<TextView>(R.id.tvVipDesc).text = "黑金会员权益：${viewModel.orderDetail?.interests}"
        findViewById<TextView>(R.id.tvInviteCode).text = viewModel.orderDetail?.code
        findViewById<TextView>(R.id.tvInviteCode).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.btnAddInviteCode).apply {
            // The add button shows only while the order has no code, so it disappears once a code
            // is bound and the order reloads.
            if (viewModel.orderDetail?.code.isNullOrEmpty()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tvOrderNo).text = viewModel.orderDetail?.id
        findViewById<TextView>(R.id.tvCreateAt).text =
            viewModel.orderDetail?.createTime?.toString("yyyy.MM.dd  HH:mm") ?: ""

        findViewById<LinearLayout>(R.id.llyPayInfo).apply {
            // The payment block is hidden only when isUnPay is exactly true; a false or null value
            // shows it.
            if (viewModel.orderDetail?.isUnPay == true) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                this@VipOrderDetailActivity.findViewById<TextView>(R.id.tvPayTime).text =
                    viewModel.payTime?.toString("yyyy.MM.dd  HH:mm") ?: ""

                // The payment type label comes from the view model, which falls back to the
                // payment-link label for unknown types.
                this@VipOrderDetailActivity.findViewById<TextView>(R.id.tvPayType).text = viewModel.payTypeDesc
                this@VipOrderDetailActivity.findViewById<TextView>(R.id.tvPayNo).text = viewModel.orderDetail?.transaction

            }
        }
    }

    /**
     * Only the confirm button binds the code; the dialog gives cancel no action of its own.
     */
    fun showCodeInfo(code: String, info: CodeInfoModel) {
        CommonDialog(
            this,
            "客户经理姓名：${info.name}\n客户经理联系方式：${info.mobile}\n品牌：${info.manufacturerName}",
            confirmText = "确认客户经理信息",
            cancelText = "确认邀请关系",
            onConfirm = {
                viewModel.bindMember(code)
            }
        ).showSafe()
    }
}
