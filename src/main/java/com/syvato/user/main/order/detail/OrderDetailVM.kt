/*
 * Loads one order by the id from the construction map, turns the response into an ordered list of
 * display cells for an adapter, and drives payment and completion of that order. loadData fills
 * list. confirmOrder sends paymentCell's pay type with the order id, and when the response parses
 * it sets isToPay and hands off to PayHelper. isToPay links the two: checkOrderStatus reloads only
 * while it is set, and a reload that finds the order no longer unpaid clears it and posts
 * PAY_SUCCESS. completedOrder posts an event and reloads on success.
 */
package com.syvato.user.main.order.detail

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.R
import com.syvato.user.main.order.OrderService
import com.syvato.user.main.order.detail.vh.OrderDetailHeader
import com.syvato.user.main.order.detail.vh.OrderDetailInfo
import com.syvato.user.main.order.detail.vh.OrderDetailPayment
import com.syvato.user.main.order.detail.vh.OrderDetailProduct
import com.syvato.user.main.order.detail.vh.OrderDetailTitle
import com.syvato.user.model.AddressModel
import com.syvato.user.model.InvoiceModel
import com.syvato.user.model.OrderDetail
import com.syvato.user.model.OrderRemarkModel
import com.syvato.user.payment.PayHelper
import com.syvato.user.payment.model.PayInfo
import kotlin.LazyThreadSafetyMode

class OrderDetailVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    var headerCell: OrderDetailHeader? = null
    /**
     * id is null when the map has no "id" entry or holds a non-String there, and that null goes
     * into the request maps unchanged.
     */
    val id = map["id"] as? String
    var orderDetail: OrderDetail? = null
    val list = ObservableAdapterList<Any>()
    // Set once payment is launched, so the next reload can detect a finished payment
    var isToPay = false
    private val api: OrderService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }

    /**
     * paymentCell and remarkCell are created once and reused across reloads, so the chosen pay
     * type and the remark cell outlive each call to loadData.
     */
    val paymentCell: OrderDetailPayment by lazy {
        OrderDetailPayment()
    }

    val remarkCell: OrderRemarkModel by lazy { OrderRemarkModel() }

    /**
     * A fresh map is built on every read, so it carries the pay type and order id current at the
     * moment payOrder is called.
     */
    private val body: HashMap<String, Any?>
        get() {
            val param = HashMap<String, Any?>()
            param["payType"] = paymentCell.payType
            param["orderId"] = orderDetail?.id
            return param
        }


    fun loadData() {
        requestMix({
            api.orderDetail(mapOf("id" to id)).check()
        }) {
            success {
                orderDetail = it
                // This runs before the list is rebuilt. Only a reload after a launched payment
                // that sees the order no longer unpaid posts PAY_SUCCESS, and clearing the flag
                // stops a later reload from posting it again.
                if (isToPay) {
                    orderDetail?.let { value ->
                        if (!value.isUnPay) {
                            isToPay = false
                            postLiveEvent(LiveBusEvent.LiveBusEventType.PAY_SUCCESS)
                        }
                    }
                }
                // Cell order: header, address, invoice, section title, products, optional gift
                // title and gifts, optional remarks, info, and the payment cell only while the
                // order is unpaid.
                orderDetail?.let { detail ->
                    val components = mutableListOf<Any>()
                    components.apply {
                        headerCell = OrderDetailHeader(detail)
                        add(headerCell!!)
                        val addressModel = AddressModel(
                            detail.consignee,
                            detail.consigneeAddress,
                            detail.consigneeMobile,
                            detail.consigneeRegion
                        )
                        add(addressModel)

                        val invoiceModel = InvoiceModel(
                            detail.medicinesName,
                            detail.invoiceCode,
                            detail.invoiceName,
                            detail.invoiceType
                        )

                        add(invoiceModel)

                        // Every product gets a white background and the last one the
                        // rounded-bottom drawable, so with three products only the third is
                        // rounded. With no products nothing changes.
                        var products =
                            detail.orderDetails?.map { OrderDetailProduct(it, R.color.colorWhite) }
                                ?: emptyList()
                        products =
                            products.apply { lastOrNull()?.bgRes = R.drawable.sp_r8_bottom_white }
                        add(
                            OrderDetailTitle(
                                "订单详情",
                                R.mipmap.icon_order_detail_title,
                                detail,
                                true
                            )
                        )
                        addAll(products)
                        // Gift cells are added only when the list is non-empty. The last gift also
                        // carries the tip text, so it shows once below the group.
                        detail.orderGiftDetails?.let {
                            if (it.isNotEmpty()) {
                                add(
                                    OrderDetailTitle(
                                        "赠品",
                                        R.mipmap.icon_order_detail_gift_title,
                                        detail
                                    )
                                )
                                it.forEach { gift ->
                                    gift.bgRes = R.color.colorWhite
                                }

                                it.lastOrNull()?.apply {
                                    bgRes = R.drawable.sp_r8_bottom_white
                                    tips = "温馨提示：因监管要求，赠品需每销售单位按0.1元收费与开票，如放弃赠品选择删除赠品，将不会收取此费用"
                                }

                                addAll(it)
                            }
                        }

                        // A null or empty remark leaves remarkCell out of the list, though its
                        // message keeps any earlier value.
                        detail.remarks?.let {
                            if (it.isNotEmpty()) {
                                remarkCell.message = it
                                add(remarkCell)
                            }
                        }

                        add(OrderDetailInfo(detail))

                        if (detail.isUnPay) {
                            add(paymentCell)
                        }
                    }

                    // setNewData replaces the whole list, so each reload rebuilds every cell
                    // instead of patching it.
                    list.setNewData(components)

                }
                fetch()
            }
        }
    }

    fun confirmOrder(context: Context) {
        // A pay type of zero or below means none was chosen: a toast is shown and no request is
        // sent.
        paymentCell.payType.also {
            if (it <= 0) {
                toast("选择支付方式")
                return
            }
        }
        
        requestMix({
            api.payOrder(body).check()
        }){
            loadingType = 1
            success {
                var payInfo: PayInfo? = null
                // Parsing only decides whether payment is launched. If the response does not parse
                // as PayInfo, isToPay is left as it was and no payment starts.
                payInfo = try {
                    GsonUtil.getGsonInstance().fromJson(it, PayInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (payInfo != null) {
                    // Set before payment is launched so that the next checkOrderStatus reloads and
                    // can detect the finished payment.
                    isToPay = true
                    PayHelper.toPay(
                        context,
                        paymentCell.payType,
                        it,
                        "exampleapp://order/alipay"
                    )
                }
            }
        }
    }
    
    fun completedOrder() {
        requestMix({
            api.completedOrder(mapOf("id" to id)).check()
        }) {
            loadingType = 1
            success {
                postLiveEvent(LiveBusEvent.LiveBusEventType.CONFIRM_ORDER_SUCCESS)
                loadData()
            }
            
            // A failure posts COMPLETE_ORDER_STATUS with true and does not reload.
            error { 
                postLiveEvent(LiveBusEvent.LiveBusEventType.COMPLETE_ORDER_STATUS,true)
            }
        }
    }

    /**
     * Does nothing unless a payment was launched and has not yet been seen as paid.
     */
    fun checkOrderStatus() {
        if (isToPay) {
            loadData()
        }
    }

}
