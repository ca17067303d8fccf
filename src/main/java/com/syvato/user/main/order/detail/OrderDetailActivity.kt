/*
 * Shows one order's details as a list of typed rows plus a bottom bar whose contents depend on the
 * order's state. The view model owns both the row list and the loaded order. The adapter picks a
 * view holder for each row by the row's class. onFetch reads viewModel.orderDetail to set the
 * price text, the visible buttons and the header background. Data loads in ready, on reload
 * requests, and whenever a payment success or failure event arrives on the live bus. onResume asks
 * the view model to check the order status.
 */
package com.syvato.user.main.order.detail

import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.toSpannable
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getStatusBarHeight
import com.syvato.commonlib.ext.setForeground
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.R
import com.syvato.user.main.mine.service.CustomerServiceActivity
import com.syvato.user.main.order.bill.BillManageActivity
import com.syvato.user.main.order.detail.vh.OrderDetailAddressVH
import com.syvato.user.main.order.detail.vh.OrderDetailGiveawayVH
import com.syvato.user.main.order.detail.vh.OrderDetailHeader
import com.syvato.user.main.order.detail.vh.OrderDetailHeaderVH
import com.syvato.user.main.order.detail.vh.OrderDetailInfo
import com.syvato.user.main.order.detail.vh.OrderDetailInfoVH
import com.syvato.user.main.order.detail.vh.OrderDetailInvoiceVH
import com.syvato.user.main.order.detail.vh.OrderDetailPayment
import com.syvato.user.main.order.detail.vh.OrderDetailPaymentVH
import com.syvato.user.main.order.detail.vh.OrderDetailProduct
import com.syvato.user.main.order.detail.vh.OrderDetailProductVH
import com.syvato.user.main.order.detail.vh.OrderDetailRemarkVH
import com.syvato.user.main.order.detail.vh.OrderDetailTitle
import com.syvato.user.main.order.detail.vh.OrderDetailTitleVH
import com.syvato.user.main.order.report.InspectionReportActivity
import com.syvato.user.model.AddressModel
import com.syvato.user.model.GiveawayProduct
import com.syvato.user.model.InvoiceModel
import com.syvato.user.model.OrderRemarkModel
import com.syvato.user.utils.getNoMoreThanTwoDigits

class OrderDetailActivity : BaseActivity<OrderDetailVM>() {

    companion object {
        const val ARG_ID = "id"
    }

    /**
     * Built on first use, which is the bind call in initView. It wraps viewModel.list, so the rows
     * come from the view model. Each delegate maps one row class to the view holder that draws it.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).also { ad ->
            ad.addVhDelegate(AddressModel::class.java) { OrderDetailAddressVH(it) }

            ad.addVhDelegate(GiveawayProduct::class.java) { OrderDetailGiveawayVH(it) }

            // The header row gets a callback that reloads the whole order.
            ad.addVhDelegate(OrderDetailHeader::class.java) {
                OrderDetailHeaderVH(it) { viewModel.loadData() }
            }

            ad.addVhDelegate(OrderDetailInfo::class.java) { OrderDetailInfoVH(it) }

            ad.addVhDelegate(InvoiceModel::class.java) { OrderDetailInvoiceVH(it) }

            // The payment row reports the chosen payment. A QR payment relabels the bottom confirm
            // button to share a payment link; any other payment relabels it to confirm submission.
            ad.addVhDelegate(OrderDetailPayment::class.java) {
                OrderDetailPaymentVH(it) { d ->
                    if (d.isQRPay()) {
                        findViewById<TextView>(R.id.btnConfirm).text = "分享付款链接"
                    } else {
                        findViewById<TextView>(R.id.btnConfirm).text = "确认提交"
                    }
                }
            }

            ad.addVhDelegate(OrderDetailProduct::class.java) { OrderDetailProductVH(it) }

            ad.addVhDelegate(OrderRemarkModel::class.java) { OrderDetailRemarkVH(it) }

            ad.addVhDelegate(OrderDetailTitle::class.java) { OrderDetailTitleVH(it) }
        }
    }

    /**
     * Handed to the base class as the loading overlay.
     */
    override fun getRegisterLoading(): Any = findViewById<FrameLayout>(R.id.loading)

    override fun getAppBar(): Toolbar = findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar)

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun isSupportAlipayResult() = true

    override fun onAlipayResult(payResult: Boolean) {
        super.onAlipayResult(payResult)
    }

    override fun getLayoutId() = R.layout.activity_order_detail

    override fun initView() {
        setTitle("")
        setActionbarRightIcon(R.mipmap.icon_customer) {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }
        // The background's height is the status bar height plus 110 dp, so it stretches up behind
        // the status bar.
        findViewById<View>(R.id.bgView).layoutParams.height = getStatusBarHeight() + getDp(110)
        findViewById<RecyclerView>(R.id.recyclerView).bind(adapter)
        // The quality report button and the bill button below both pass the order id under "id".
        // The id is null if the order has not loaded yet.
        findViewById<TextView>(R.id.btnQualityReport).setOnClickListener {
            startActivity(Intent(this, InspectionReportActivity::class.java).apply {
                putExtra("id", viewModel.orderDetail?.id)
            })
        }
        findViewById<TextView>(R.id.btnInvite).setOnClickListener {
            startActivity(Intent(this, BillManageActivity::class.java).apply {
                putExtra("id", viewModel.orderDetail?.id)
            })
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            //确认订单
            viewModel.confirmOrder(this)
        }
        findViewById<TextView>(R.id.btnReceipt).setOnClickListener {
            // The button is disabled before the dialog opens, so repeated taps cannot stack
            // dialogs. Cancel re-enables it. After confirm it stays disabled until a
            // COMPLETE_ORDER_STATUS event sets it.
            findViewById<TextView>(R.id.btnReceipt).isEnabled = false
            CommonDialog(
                this,
                "请确认货品是否完好，签收后无法申请退货退款",
                onCancel = { findViewById<TextView>(R.id.btnReceipt).isEnabled = true },
                onConfirm = {
                    //完成订单
                    viewModel.completedOrder()
                }).showSafe()
        }
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData()
    }

    override fun isSupportLiveBus() = true

    /**
     * The status is rechecked every time the screen comes back to the foreground, for example
     * after returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkOrderStatus()
    }

    override fun onFetch() {
        // Nothing is updated while orderDetail is null.
        viewModel.orderDetail?.apply {
            findViewById<TextView>(R.id.tvAllPrice).text = "¥${amount.getNoMoreThanTwoDigits()}"
            findViewById<TextView>(R.id.tvDescOrder).apply {
                // This line appears only when there is an offline balance. It reads online payment
                // realPrice, then offline balance balancePayment, with both amounts in red. If
                // balancePayment is 0 the line is hidden.
                if (balancePayment > 0) {
                    visibility = View.VISIBLE
                    text = SpannableStringBuilder("在线支付").apply {
                        append("¥${realPrice.getNoMoreThanTwoDigits()}".toSpannable().also {
                            it.setForeground(color(R.color.colorRed))
                        })
                        append("，线下尾款")
                        append("¥${balancePayment.getNoMoreThanTwoDigits()}".toSpannable().also {
                            it.setForeground(color(R.color.colorRed))
                        })
                    }
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<ConstraintLayout>(R.id.clBottom).apply {
                // The bottom bar with the total and the confirm button is shown only for unpaid
                // orders.
                if (isUnPay) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            findViewById<LinearLayout>(R.id.llyActionButton).apply {
                // The action row shows for orders awaiting receipt or finished. The receipt button
                // inside it shows only while awaiting receipt, so a finished order shows the row
                // without it.
                if (isAwaitingReceipt || isFinish) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.btnReceipt).apply {
                if (isAwaitingReceipt) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Unpaid is checked first, so it takes priority over invalid. Any other state gets the
            // default gradient.
            if (isUnPay) {
                findViewById<View>(R.id.bgView).setBackgroundResource(R.drawable.sp_gradient_ffbdc5_fef7f8)
            } else if (isInvalid) {
                findViewById<View>(R.id.bgView).setBackgroundResource(R.drawable.sp_gradient_c1c1c1_f0f6ff)
            } else {
                findViewById<View>(R.id.bgView).setBackgroundResource(R.drawable.sp_gradient_b0cfff_f0f6ff_edf0f5)
            }
        }
    }

    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        // Both a payment success and a payment failure trigger a full reload, so the screen
        // reflects the server's current state.
        if (liveBusEvent.type == LiveBusEvent.LiveBusEventType.PAY_SUCCESS
            || liveBusEvent.type == LiveBusEvent.LiveBusEventType.PAY_FAIL
        ) {
            viewModel.loadData()
        } else if (liveBusEvent.type == LiveBusEvent.LiveBusEventType.COMPLETE_ORDER_STATUS) {
            // If the event payload is not a Boolean, the button is set to disabled.
            findViewById<TextView>(R.id.btnReceipt).isEnabled = liveBusEvent.any as? Boolean ?: false
        }
    }
}
