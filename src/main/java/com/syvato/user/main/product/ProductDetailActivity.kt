/*
 * Shows a product's details as a list of mixed items, lets the user add it to the cart, and links
 * to the cart, customer service and VIP pages. The adapter renders viewModel.list directly, and
 * each item's class picks its view holder. getData passes the id from the intent, ready starts
 * viewModel.loadData, and onFetch sets up the bottom bar, VIP banner, deposit note and toolbar
 * title from viewModel.detailData. Add-to-cart runs through a dialog that calls viewModel.addCar,
 * and the ADD_CAR_SUCCESS emit closes that dialog through the shared addCarDialog field.
 * CART_COUNT live events update the cart badge.
 */
package com.syvato.user.main.product

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.AppRouter

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.getTransitionColor
import com.syvato.commonlib.ext.setBackgroundColor
import com.syvato.commonlib.ext.showSafe
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.vm.Emit
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.user.R
import com.syvato.user.dialog.AddShoppingCarDialog
import com.syvato.user.getUserInfo
import com.syvato.user.main.MainActivity
import com.syvato.user.main.mine.manage.document.DocumentManageActivity
import com.syvato.user.main.mine.service.CustomerServiceActivity
import com.syvato.user.main.product.vh.ProductDetailCountdownVH
import com.syvato.user.main.product.vh.ProductDetailCountdownWrap
import com.syvato.user.main.product.vh.ProductDetailDiscountVH
import com.syvato.user.main.product.vh.ProductDetailDiscountWrap
import com.syvato.user.main.product.vh.ProductDetailFreightVH
import com.syvato.user.main.product.vh.ProductDetailFreightWrap
import com.syvato.user.main.product.vh.ProductDetailGiveawayVH
import com.syvato.user.main.product.vh.ProductDetailGiveawayWrap
import com.syvato.user.main.product.vh.ProductDetailImageVH
import com.syvato.user.main.product.vh.ProductDetailImagesVH
import com.syvato.user.main.product.vh.ProductDetailImagesWrap
import com.syvato.user.main.product.vh.ProductDetailInfoVH
import com.syvato.user.main.product.vh.ProductDetailInfoVipVH
import com.syvato.user.main.product.vh.ProductDetailInfoWrap
import com.syvato.user.main.product.vh.ProductDetailLineVH
import com.syvato.user.main.product.vh.ProductDetailParameterVH
import com.syvato.user.main.product.vh.ProductDetailParameterWrap
import com.syvato.user.model.ProductOrderStatusType
import com.syvato.user.utils.getNoMoreThanTwoDigits
import com.syvato.user.vip.VipMarketingActivity
import kotlin.math.abs

/**
 * The ARouter route annotation registers this screen under AppRouter.ProductDetailActivity.PATH,
 * so it can be opened by that path.
 */
@Route(path = AppRouter.ProductDetailActivity.PATH)
class ProductDetailActivity : BaseActivity<ProductDetailVM>() {
    /**
     * Lazy, so viewModel.list is read on first use in initView. The adapter renders that list
     * directly.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).apply {
            // Delegates are keyed by the item's class, so every object in viewModel.list must be
            // one of the types registered below or it has no view holder.
            addVhDelegate(
                ProductDetailImagesWrap::class.java
            ) {
                // The images holder and the countdown holder below both receive the activity
                // lifecycle; the other holders get only the parent view.
                ProductDetailImagesVH(lifecycle, it)
            }
            // member products use the VIP info layout (view type 1)
            addVhDelegates(ProductDetailInfoWrap::class.java,
                { item, _ ->
                    if (item.product.isMember) 1 else 0
                }
                ,{
                    ProductDetailInfoVH(it)
                },{
                    ProductDetailInfoVipVH(it)
                }
            )
            addVhDelegate(ProductDetailDiscountWrap::class.java) {
                ProductDetailDiscountVH(it)
            }
            addVhDelegate(ProductDetailGiveawayWrap::class.java) {
                ProductDetailGiveawayVH(it)
            }
            addVhDelegate(ProductDetailParameterWrap::class.java) {
                ProductDetailParameterVH(it)
            }
            addVhDelegate(ProductDetailFreightWrap::class.java) {
                ProductDetailFreightVH(it)
            }
            // A BaseImage item renders as one standalone image row.
            addVhDelegate(BaseImage::class.java) {
                ProductDetailImageVH(it)
            }
            // Any plain String placed in the list renders as a line row, whatever its text.
            addVhDelegate(String::class.java) {
                ProductDetailLineVH(it)
            }
            addVhDelegate(ProductDetailCountdownWrap::class.java) {
                ProductDetailCountdownVH(it,lifecycle)
            }
        }
    }

    /**
     * Stays null until the action button first opens the dialog.
     */
    private var addCarDialog: BottomPopupView? = null
    override fun getRegisterLoading() = findViewById<FrameLayout>(R.id.loading)
    override fun getAppBar(): Toolbar = findViewById(R.id.root_tv_toolbar)
    override fun getData(intent: Intent?) {
        // A missing extra gives 0, and a null intent passes a null id.
        setValue("id" to intent?.getLongExtra("id", 0))
    }

    override fun initView() {
        // The title is blanked here; onFetch puts the product title in root_tv_toolbar_title
        // instead, which the scroll handler fades in.
        setTitle("")
        // On each scroll, the offset of the first item sets the fade ratio dxy = min(1, |top| /
        // threshold); for example, top = -150 with threshold 300 gives 0.5. Once item 0 is off
        // screen its holder is null, top falls back to threshold, and the toolbar is fully white
        // with a fully visible title.
        findViewById<RecyclerView>(R.id.recyclerview).bind(adapter, lifecycle = lifecycle, onScrolled = {
            _, _ ->
            val vh=findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(0)
            //position(顶部item位置) offset（item顶部距离RecyclerView顶部的距离）
            val top=vh?.itemView?.top?: threshold.toInt()
            val dxy= kotlin.math.min(1f, abs(top) / threshold)
            findViewById<Toolbar>(R.id.root_tv_toolbar).setBackgroundColor(
                getTransitionColor(
                color(R.color.colorTransparent),
                color(R.color.colorWhite),dxy
            ))
            findViewById<TextView>(R.id.root_tv_toolbar_title).setTextColor(
                getTransitionColor(
                    color(R.color.colorTransparent),
                    color(R.color.colorPrimaryText),dxy
                )
            )
        })
        // Nothing happens while detailData is null; onFetch decides whether this button is
        // enabled.
        findViewById<TextView>(R.id.btnAction).setOnClickListener {
            viewModel.detailData?.let {
                // In the qualification-problem state the button goes to document management
                // instead of opening the cart dialog.
                if (it.orderStatus==ProductOrderStatusType.ABNORMAL_QUALIFICATION){
                    startActivity(Intent(this,DocumentManageActivity::class.java))
                    return@setOnClickListener
                }
                // The dialog is kept in a field so that ADD_CAR_SUCCESS in onReceiveEmit can
                // dismiss it. Each click replaces the previous reference.
                addCarDialog=AddShoppingCarDialog(this,it){
                    // The dialog hands its result to viewModel.addCar; success comes back as the
                    // ADD_CAR_SUCCESS emit.
                    viewModel.addCar(it)
                }
                addCarDialog?.showSafe(true)
            }

        }
        findViewById<ConstraintLayout>(R.id.llyCar).setOnClickListener {
            // Opens MainActivity on the cart tab.
            startActivity(Intent(this,MainActivity::class.java).putExtra(MainActivity.selectTab,MainActivity.SHOPPING_CAR))
        }
        findViewById<ConstraintLayout>(R.id.llyService).setOnClickListener {
            startActivity(Intent(this,CustomerServiceActivity::class.java))
        }
        findViewById<TextView>(R.id.tvBuyVip).setOnClickListener {
           startActivity(Intent(this,VipMarketingActivity::class.java))
        }
    }

    override fun ready() {
        // Starts the detail load; the bottom bar is set up only once onFetch runs.
        viewModel.loadData()
    }

    override fun onFetch() {
        // The bottom bar becomes visible before the status is checked, even when detailData is
        // null.
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.llyBottom).toVisible()
        // The button starts disabled, so only the ABNORMAL_QUALIFICATION branch and the
        // purchasable case in the else branch turn it back on. A null status keeps it disabled
        // with its existing text.
        findViewById<TextView>(R.id.btnAction).isEnabled=false
        when (viewModel.detailData?.orderStatus) {
            null -> {}
            ProductOrderStatusType.SOLD_OUT -> {
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.sp_r100_bfd8ff)
                findViewById<TextView>(R.id.btnAction).text = "卖光了"
                findViewById<TextView>(R.id.btnAction).textSize = 14f
            }
            ProductOrderStatusType.REMOVE -> {
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.sp_r100_d0dce9)
                findViewById<TextView>(R.id.btnAction).text = "已下架"
                findViewById<TextView>(R.id.btnAction).textSize = 14f
            }
            ProductOrderStatusType.NO_PERMISSION -> {
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.sp_r100_d0dce9)
                findViewById<TextView>(R.id.btnAction).text = "抱歉，此产品您不具备采购资质\n如有疑问请联系客服"
                findViewById<TextView>(R.id.btnAction).textSize = 12f
            }
            ProductOrderStatusType.ABNORMAL_QUALIFICATION->{
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.sp_r100_error_light)
                findViewById<TextView>(R.id.btnAction).text = "资质异常，点击处理"
                findViewById<TextView>(R.id.btnAction).textSize = 14f
                findViewById<TextView>(R.id.btnAction).isEnabled = true
            }
            else -> {
                // A member-only product shown to a non-VIP user stays disabled with a notice;
                // otherwise it becomes the enabled add-to-cart button.
                if (viewModel.detailData?.isMember==true&&!getUserInfo().isVip){
                    findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.sp_r100_bfd8ff)
                    findViewById<TextView>(R.id.btnAction).text = "抱歉，此产品仅限黑金会员购买"
                    findViewById<TextView>(R.id.btnAction).textSize = 14f
                }else{
                    findViewById<TextView>(R.id.btnAction).isEnabled = true
                    findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.sp_r30_gradient_85b5ff_2_primary)
                    findViewById<TextView>(R.id.btnAction).text = "加入购物车"
                    findViewById<TextView>(R.id.btnAction).textSize = 14f
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.clVip).apply {
            // The VIP banner needs all three conditions: a member product, a non-VIP user, and
            // isHideMember equal to 1.
            if (viewModel.detailData?.isMember==true&&!getUserInfo().isVip&&getUserInfo().isHideMember==1){
                visibility=View.VISIBLE
            }else{
                visibility=View.GONE
            }
        }
        findViewById<TextView>(R.id.tvDepositDesc).apply {
           // This reads the clVip visibility set just above, so the deposit note appears only when
           // the VIP banner is hidden. Keep the banner step first.
           if ((this@ProductDetailActivity.findViewById<ConstraintLayout>(R.id.clVip).visibility==View.GONE)&&viewModel.detailData?.isDeposit==true){
                visibility=View.VISIBLE
               // Prices pass through getNoMoreThanTwoDigits, and the unit is shown after each
               // price.
               text="此商品为定金商品，定金¥${viewModel.detailData?.depositPrice?.getNoMoreThanTwoDigits()}/${viewModel.detailData?.unit}，尾款¥${viewModel.detailData?.balance?.getNoMoreThanTwoDigits()}/${viewModel.detailData?.unit}"
           }else{
               visibility=View.GONE
           }
        }
        // The title is set as text here, but its colour still comes from the scroll fade.
        findViewById<TextView>(R.id.root_tv_toolbar_title).text=viewModel.detailData?.title

    }

    override fun onReceiveEmit(emit: Emit) {
        when (emit.type) {
            viewModel.ADD_CAR_SUCCESS->{
                // Dismisses only the most recently created dialog; does nothing if none was
                // opened.
                addCarDialog?.dismiss()
            }
        }
    }

    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        when(liveBusEvent.type){
            LiveBusEvent.LiveBusEventType.CART_COUNT->{
                // A payload that is not an Int counts as 0 and hides the badge. For example, 5
                // shows "5" and 120 shows "99+".
                val count=liveBusEvent.any as? Int?:0
                if (count>0){
                    findViewById<TextView>(R.id.tvCarProductCount).apply {
                        visibility=View.VISIBLE
                        if (count>99){
                            text="99+"
                        }else{
                            text="$count"
                        }
                    }
                }else{
                    findViewById<TextView>(R.id.tvCarProductCount).visibility=View.GONE
                }
            }
            else -> {}
        }
    }
    override fun isSupportMotionEventHideInput() = true
    /**
     * Turns on live bus delivery, which onReceiveLiveEvent relies on for CART_COUNT.
     */
    override fun isSupportLiveBus() = true
    override fun getLayoutId() = R.layout.activity_product_detail

}
