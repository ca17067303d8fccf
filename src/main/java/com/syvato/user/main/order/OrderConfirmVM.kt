/*
 * Builds and drives an order confirmation screen: loadData turns the ConfirmOrderResult held in
 * order into an ordered list of display cells (header, address, coupon, invoice, remark, products,
 * gifts, order info, payment), and createPreOrder submits it. The coupon, remark, info, payment
 * and gift-header cells are long-lived instances, so updateCoupon and removeGift can edit them in
 * place, refresh list and call fetch() again. order must be assigned before loadData, updateCoupon
 * or removeGift run. createPreOrder stores the returned orderId, which checkOrderStatus later uses
 * to open the order detail screen.
 */
package com.syvato.user.main.order

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.findActivity
import com.syvato.commonlib.ext.toJson
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.R
import com.syvato.user.getShopId
import com.syvato.user.main.order.detail.OrderDetailActivity
import com.syvato.user.main.order.detail.vh.OrderDetailInfo
import com.syvato.user.main.order.detail.vh.OrderDetailPayment
import com.syvato.user.main.order.detail.vh.OrderDetailProduct
import com.syvato.user.main.order.detail.vh.OrderDetailTitle
import com.syvato.user.main.order.vh.OrderConfirmHeaderVH
import com.syvato.user.main.order.vh.OrderCouponWrap
import com.syvato.user.model.AddressModel
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.ConfirmOrderResult
import com.syvato.user.model.CouponModel
import com.syvato.user.model.GiveawayProduct
import com.syvato.user.model.InvoiceModel
import com.syvato.user.model.OrderErrorGiveawayProduct
import com.syvato.user.model.OrderRemarkModel
import com.syvato.user.payment.PayHelper
import com.syvato.user.payment.model.PayInfo
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

import kotlin.LazyThreadSafetyMode

class OrderConfirmVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    var order: ConfirmOrderResult? = null

    /**
     * Comes from the creation map under "cart_Ids", and is null when the key is absent or holds a
     * non-String value. getBody expects it to be a JSON array of ids.
     */
    val cartIds = map["cart_Ids"] as? String

    /**
     * Holds cells of mixed types; their order is the display order that loadData sets.
     */
    val list = ObservableAdapterList<Any>()

    /**
     * Empty until a pre-order succeeds and its PayInfo is parsed; checkOrderStatus does nothing
     * while it is empty.
     */
    var orderId = ""

    var couponCell = OrderCouponWrap(null)

    /**
     * Reads order once, on first access, and throws if order is null at that moment; assigning a
     * new order later does not rebuild this cell.
     */
    val orderInfoCell by lazy { OrderDetailInfo(order!!) }

    val paymentCell by lazy { OrderDetailPayment() }


    val remarkCell by lazy { OrderRemarkModel() }

    /**
     * Kept as one instance so removeGift can remove this same object from list when the last gift
     * goes.
     */
    val giftHeaderCell by lazy {
        OrderDetailTitle(
            "赠品",
            R.mipmap.icon_order_detail_gift_title,
            null
        )
    }

    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }


    /**
     * Does nothing when order is null. Rebuilds the whole list on each call but reuses the coupon,
     * remark, info and payment cells, so the user's choices in them survive.
     */
    fun loadData(activity: Activity) {
        val model = order
        if (model != null) {
            val items = arrayListOf<Any>()

            items.add(OrderConfirmHeaderVH.OrderConfirmHeader())
            items.add(
                AddressModel(
                    model.consignee,
                    model.consigneeAddress,
                    model.consigneeMobile,
                    model.consigneeRegion
                )
            )

            // The coupon cell keeps any chosen couponModel; only its manufacturer id and coupon
            // count are refreshed.
            couponCell.apply {
                medicinesId = model.manufacturerId
                count = model.couponNumber
            }
            items.add(couponCell)

            items.add(
                InvoiceModel(
                    model.medicinesName, model.invoiceCode, model.invoiceName, model.invoiceType
                )
            )

            items.add(remarkCell)

            items.add(
                OrderDetailTitle(
                    "订单详情",
                    R.mipmap.icon_order_detail_title,
                    null
                )
            )

            val products = arrayListOf<OrderDetailProduct>()

            model.goodVOS?.forEach { product ->
                products.add(
                    OrderDetailProduct(
                        product,
                        R.color.colorWhite
                    )
                )
            }

            // Only the last product gets the rounded-bottom background. With three products, the
            // first two stay colorWhite and the third gets sp_r8_bottom_white. Nothing happens for
            // an empty list.
            products.lastOrNull()?.bgRes = R.drawable.sp_r8_bottom_white

            items.addAll(products)

            if (!model.giftVOS.isNullOrEmpty()) {
                items.add(giftHeaderCell)
                model.giftVOS?.forEach { product ->
                    product.bgRes = R.color.colorWhite
                    // In this dialog the cancel callback is the one that deletes the gift; the
                    // confirm button has no callback here.
                    product.action = { gift ->
                        CommonDialog(
                            activity,
                            "赠品删除后，此订单将不会配赠\n请确认是否删除",
                            confirmText = "点错了，我要赠品",
                            cancelText = "确认删除",
                            onCancel = {
                                removeGift(arrayListOf(gift))
                            }
                        ).showSafe()
                    }
                }
                // The last gift also gets the rounded-bottom background and carries the tip text
                // shown under the gift block.
                model.giftVOS?.lastOrNull()?.apply {
                    bgRes = R.drawable.sp_r8_bottom_white
                    this.tips =
                        "温馨提示：因监管要求，赠品需每销售单位按0.1元收费与开票，如放弃赠品选择删除赠品，将不会收取此费用"
                }
                items.addAll(model.giftVOS!!)
            }

            items.add(orderInfoCell)
            items.add(paymentCell)

            list.setNewData(items)

            fetch()
        }

    }

    /**
     * Matches by id only, so callers may pass bare objects that hold just an id, as the gift stock
     * error path in createPreOrder does. The order's own instances are then removed, because those
     * are the objects that were placed into list. For example, passing an object with id 7 removes
     * the order's gift with id 7 from both giftVOS and list. Ids not found in the order are
     * ignored.
     */
    internal fun removeGift(items: List<GiveawayProduct>) {

        val matched = mutableListOf<GiveawayProduct>()
        order?.giftVOS?.forEach { product ->
            val ele = items.firstOrNull {
                it.id == product.id
            }
            if (ele != null) {
                matched.add(product)
            }
        }
        val toRemove = matched.toSet()

        order?.giftVOS?.removeAll(toRemove)
        // The gift header is dropped only once no gift remains.
        if (order?.giftVOS.isNullOrEmpty()) {
            this.list.remove(giftHeaderCell)
        }

        this.list.removeAll(toRemove)

        list.notifySetNewData()

        fetch()
    }

    /**
     * A null coupon clears the selection and sets the discount in the info cell to 0.0.
     */
    fun updateCoupon(coupon: CouponModel?) {
        couponCell.couponModel = coupon
        //更新优惠信息
        orderInfoCell.coupon = coupon?.amount ?: 0.00

        list.notifySetNewData()

        fetch()
    }

    fun createPreOrder(activity: Activity) {
        // A payType of zero or less means no payment method has been chosen, so nothing is sent.
        if (paymentCell.payType <= 0) {
            toast("选择支付方式")
        } else {
            requestMix({ api.createPreOrder(getBody()) }) {
                loadingType = 1
                // The success event is posted before the payload is parsed, so it fires even if
                // PayInfo parsing fails.
                success { baseResponse ->
                    if (baseResponse.isSuccess && baseResponse.data != null) {
                        postLiveEvent(LiveBusEvent.LiveBusEventType.CREATE_PRE_SUCCESS)
                        var bean: PayInfo? = null
                        // A malformed payload leaves bean null; then no payment is started and
                        // orderId stays unchanged.
                        try {
                            bean = GsonUtil.getGsonInstance()
                                .fromJson(baseResponse.data, PayInfo::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (bean != null) {
                            // Saved before payment starts so that checkOrderStatus can open this
                            // order afterwards.
                            orderId = bean.orderId ?: ""
                            PayHelper.toPay(
                                activity,
                                paymentCell.payType,
                                baseResponse.data!!,
                                "shopapp://order/alipay"
                            )
                        }
                    } else {
                        // The error payload is converted with toJson and parsed back into the list
                        // type that each error code expects.
                        val jsonStr = baseResponse.data?.toJson()
                        // Code 1000 carries products short of stock; the dialog's confirm button
                        // finishes the activity to return to the cart. An empty or missing list
                        // shows no dialog.
                        if (baseResponse.code == 1000) {
                            val model: ArrayList<BaseProduct>? = GsonUtil.getGsonInstance().fromJson<ArrayList<BaseProduct>>(
                                jsonStr,
                                object : TypeToken<ArrayList<BaseProduct>>() {
                                }.type
                            )
                            if (model.isNullOrEmpty()) return@success
                            CommonDialog(
                                activity,
                                msg = baseResponse.msg ?: "",
                                confirmText = "返回购物车",
                                onConfirm = {
                                    activity.finish()
                                }, tips = "库存不足，请返回购物车刷新"
                            ).showSafe()
                        } else if (baseResponse.code == 1001) {
                            // Code 1001 carries gifts short of stock. Confirming builds bare
                            // GiveawayProduct objects with id set from giftId and hands them to
                            // removeGift, which matches by id.
                            val model: ArrayList<OrderErrorGiveawayProduct>? =
                                GsonUtil.getGsonInstance().fromJson<ArrayList<OrderErrorGiveawayProduct>>(
                                    jsonStr,
                                    object : TypeToken<ArrayList<OrderErrorGiveawayProduct>>() {
                                    }.type
                                )
                            if (model.isNullOrEmpty()) return@success
                            CommonDialog(
                                activity,
                                msg = baseResponse.msg ?: "",
                                confirmText = "删除赠品",
                                onConfirm = {
                                    removeGift(ArrayList<GiveawayProduct>().apply {
                                        model.forEach { product ->
                                            add(GiveawayProduct().apply {
                                                id = product.giftId
                                            })
                                        }
                                    })
                                }, tips = "赠品库存不足"
                            ).showSafe()
                        } else {
                            toast(baseResponse.msg ?: "提交失败")
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds the request body for createPreOrder. Optional keys are added only when set: couponId
     * when a coupon is chosen, and remarks when the message is non-empty.
     */
    private fun getBody(): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>()
        // Parses cartIds as a JSON array of Long, so "[3,5]" gives [3, 5]. Gson returns null for a
        // null string, so the key is then null.
        map["cartIds"] = GsonUtil.getGsonInstance()
            .fromJson(cartIds, object : TypeToken<ArrayList<Long>>() {}.type)
        couponCell.couponModel?.let {
            map["couponId"] = it.id
        }
        map["payType"] = paymentCell.payType
        map["shopId"] = getShopId()
        map["manufacturerId"] = order?.manufacturerId
        if (!remarkCell.message.isNullOrEmpty()) {
            map["remarks"] = remarkCell.message
        }
        // Goods and gifts are sent as id and goodNumber pairs only. Gifts removed through
        // removeGift are already gone from giftVOS, so they are not sent.
        map["goodVOS"] = order?.goodVOS?.map {
            mapOf("goodNumber" to it.goodNumber, "id" to it.id)
        }
        map["giftVOS"] = order?.giftVOS?.map {
            mapOf("goodNumber" to it.goodNumber, "id" to it.id)
        }
        return map
    }

    /**
     * Finishes the host activity, when the context leads to one, before opening the detail screen
     * with orderId under the "id" extra.
     */
    fun checkOrderStatus(context: Context) {
        if (orderId.isNotEmpty()) {
            context.findActivity()?.finish()
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("id", orderId)
            context.startActivity(intent)
        }
    }
}
