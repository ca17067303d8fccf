/*
 * Shows an order-confirmation screen: it lists the order's address, products, coupons, invoice,
 * remark, giveaways, info and payment rows, and it submits the order. A caller first runs
 * startOrderConfirm, which keeps the order in a companion field. initView hands that order to
 * OrderConfirmVM, ready asks the view model to load, and onFetch draws the price bar from
 * viewModel.orderInfoCell. Live bus events then update the chosen coupon or close the screen once
 * payment ends, and onFinish clears the shared order field.
 */
package com.syvato.user.main.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.text.toSpannable
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.setForeground
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.user.R
import com.syvato.user.main.mine.service.CustomerServiceActivity
import com.syvato.user.main.order.coupon.CouponSelectionActivity
import com.syvato.user.main.order.detail.vh.OrderDetailAddressVH
import com.syvato.user.main.order.detail.vh.OrderDetailGiveawayVH
import com.syvato.user.main.order.detail.vh.OrderDetailInfo
import com.syvato.user.main.order.detail.vh.OrderDetailInfoVH
import com.syvato.user.main.order.detail.vh.OrderDetailInvoiceVH
import com.syvato.user.main.order.detail.vh.OrderDetailPayment
import com.syvato.user.main.order.detail.vh.OrderDetailPaymentVH
import com.syvato.user.main.order.detail.vh.OrderDetailProduct
import com.syvato.user.main.order.detail.vh.OrderDetailProductVH
import com.syvato.user.main.order.detail.vh.OrderDetailTitle
import com.syvato.user.main.order.detail.vh.OrderDetailTitleVH
import com.syvato.user.main.order.vh.OrderConfirmCouponVH
import com.syvato.user.main.order.vh.OrderConfirmHeaderVH
import com.syvato.user.main.order.vh.OrderConfirmRemarkVH
import com.syvato.user.main.order.vh.OrderCouponWrap
import com.syvato.user.model.AddressModel
import com.syvato.user.model.ConfirmOrderResult
import com.syvato.user.model.CouponModel
import com.syvato.user.model.GiveawayProduct
import com.syvato.user.model.InvoiceModel
import com.syvato.user.model.OrderRemarkModel
import com.syvato.user.utils.getNoMoreThanTwoDigits
import kotlinx.android.synthetic.main.activity_order_confirm.*
import kotlin.jvm.JvmStatic

class OrderConfirmActivity : BaseActivity<OrderConfirmVM>() {

    /**
     * Links each item class in viewModel.list to the view holder that draws it, so the list's
     * contents decide which rows appear; it is lazy so that viewModel exists before the adapter is
     * first used in initView.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegate(OrderConfirmHeaderVH.OrderConfirmHeader::class.java, {
                OrderConfirmHeaderVH(it)
            })
            addVhDelegate(AddressModel::class.java, {
                OrderDetailAddressVH(it)
            })
            addVhDelegate(OrderCouponWrap::class.java, {
                // Tapping a coupon row opens coupon selection with that row's medicinesId, its
                // current coupon and the goods amount as a string; a COUPON live bus event is then
                // handled in onReceiveLiveEvent.
                OrderConfirmCouponVH(it) { item ->
                    val intent = Intent(this@OrderConfirmActivity, CouponSelectionActivity::class.java)
                    intent.putExtra("manufacturerId", item.medicinesId)
                    intent.putExtra("default", item.couponModel)
                    intent.putExtra("amount", viewModel.orderInfoCell.goodsAmount.toDouble().toString())
                    startActivity(intent)
                }
            })
            addVhDelegate(InvoiceModel::class.java, {
                OrderDetailInvoiceVH(it)
            })
            addVhDelegate(OrderRemarkModel::class.java, {
                OrderConfirmRemarkVH(it)
            })
            addVhDelegate(GiveawayProduct::class.java, {
                OrderDetailGiveawayVH(it)
            })
            addVhDelegate(OrderDetailInfo::class.java, {
                OrderDetailInfoVH(it)
            })
            addVhDelegate(OrderDetailPayment::class.java, {
                // The payment row reports each choice back here: QR payment relabels the confirm
                // button as "share payment link", any other method as "confirm and submit".
                OrderDetailPaymentVH(it) {
                    if (it.isQRPay()) {
                        btnConfirm.text = "分享付款链接"
                    } else {
                        btnConfirm.text = "确认提交"
                    }
                }
            })
            addVhDelegate(OrderDetailProduct::class.java, {
                OrderDetailProductVH(it, false)
            })
            addVhDelegate(OrderDetailTitle::class.java, {
                OrderDetailTitleVH(it)
            })
        }
    }

    companion object {

        const val CART_IDS = "cart_Ids"

        @JvmStatic
        fun startOrderConfirm(context: Context?, detail: ConfirmOrderResult, cartIds: String) {
            // The order goes through this static field, not the intent, and it is set even when
            // context is null and nothing is started.
            orderDetail = detail
            context?.let {
                val intent = Intent(it, OrderConfirmActivity::class.java).apply {
                    val bundle = Bundle()
                    putExtra(CART_IDS, cartIds)
                    putExtras(bundle)
                }
                it.startActivity(intent)
            }
        }

        // Order handed over to the activity; cleared in onFinish.
        var orderDetail: ConfirmOrderResult? = null
    }

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun initView() {
        // Reads the field set by startOrderConfirm; if the screen is opened any other way, the
        // view model gets null.
        viewModel.order = orderDetail
        setActionbarRightIcon(R.mipmap.icon_customer) {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }
        recyclerView.bind(adapter)

        btnConfirm.setOnClickListener {
            // Whatever the button label says, the click always starts the same pre-order request.
            viewModel.createPreOrder(this)
        }
    }

    override fun ready() {
        viewModel.loadData(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from coupon selection or
        // customer service, so the order status is checked again each time.
        viewModel.checkOrderStatus(this)
    }

    override fun onFetch() {
        viewModel.orderInfoCell.run {
            tvAllPrice.text = "¥" + totalPayPrice.getNoMoreThanTwoDigits()
            tvDescOrder.run {
                // For deposit orders the line splits the payment into an online amount and an
                // offline balance, with both amounts in red; for other orders the line is hidden.
                if (hasDepositProduct) {
                    visibility = View.VISIBLE
                    text = SpannableStringBuilder().apply {
                        append("在线支付")
                        append(("¥" + toPayPrice.getNoMoreThanTwoDigits()).toSpannable().apply { setForeground(color(R.color.colorRed)) })
                        append("，线下尾款")
                        append(("¥" + balance.getNoMoreThanTwoDigits()).toSpannable().apply { setForeground(color(R.color.colorRed)) })
                    }
                } else {
                    visibility = View.GONE
                }

            }
        }
    }


    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        if (liveBusEvent.type == LiveBusEvent.LiveBusEventType.COUPON) {
            // If the event's payload is not a CouponModel, the safe cast passes null to
            // updateCoupon.
            viewModel.updateCoupon(liveBusEvent.any as? CouponModel)
        } else if (liveBusEvent.type == LiveBusEvent.LiveBusEventType.PAY_SUCCESS || liveBusEvent.type == LiveBusEvent.LiveBusEventType.PAY_FAIL) {
            // Payment success and payment failure both close this screen.
            onBackPressed()
        }
    }


    override fun onFinish() {
        // Cleared before the base finish so the shared static field no longer holds this order
        // after the screen is gone.
        orderDetail = null
        super.onFinish()
    }

    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun getRegisterLoading(): Any = loading

    override fun getLayoutId(): Int = R.layout.activity_order_confirm

    /**
     * Without this, onReceiveLiveEvent would not get the coupon or payment events.
     */
    override fun isSupportLiveBus(): Boolean = true

}
