/*
 * Shows the shopping cart screen: a product list backed by the view model's list, a bottom bar
 * with select-all, the selected total and an order button, and a header with one tab per
 * mechanism. onFetch rebuilds the bottom bar and header from view model state; the item holders
 * also call it after their own changes. Loading starts lazily and runs again on pull-to-refresh, a
 * tap on the empty view, reload requests and three bus event types. Header tabs are built only
 * once per HeaderModel, guarded by its isInitTab flag, while the detail panels are redrawn on
 * every fetch and on every tab change.
 */
package com.syvato.user.main.shoppingcar

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getStatusBarHeight
import com.syvato.commonlib.ext.isVisible
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.liveBusEvent.checkType
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.widget.swipe.indicator.IndicatorView
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R
import com.syvato.user.main.product.factory.FactoryProductActivity
import com.syvato.user.main.product.vip.VipProductListActivity
import com.syvato.user.main.shoppingcar.vh.HeaderModel
import com.syvato.user.main.shoppingcar.vh.ShoppingCarProductVH
import com.syvato.user.main.shoppingcar.widget.tab.ImageTabPageViewFactory
import com.syvato.user.model.CarProductModel
import com.syvato.user.utils.getNoMoreThanTwoDigits
import com.syvato.user.utils.priceSize
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.math.BigDecimal

class ShoppingCarFragment : BaseFragment<ShoppingCarVM>() {
    override fun getRefreshView(): SmartRefreshLayout = requireView().findViewById(R.id.refreshView)

    override fun getLoadMoreAble(): LoadMoreAble = adapter

    override fun getRegisterLoading(): Any = requireView().findViewById<FrameLayout>(R.id.loading)

    /**
     * Built on first use and shares viewModel.list, so the view model's changes to that list are
     * what the adapter shows. In each CarProductModel holder, the first callback sends a count
     * change, the second reruns onFetch to recompute totals, and the third deletes the item.
     */
    private val adapter: MutableAdapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegate(CarProductModel::class.java) {
                ShoppingCarProductVH(it, { num, bean ->
                    viewModel.changCountCar(num, bean)
                }, {
                    onFetch()
                }, {
                    viewModel.deleteCart(it)
                })
            }
        }
    }

    override fun initLoading() {
        setUpLoading()
        // A null state is passed on as -1.
        viewModel.observeStateForever { state -> switchLoading(state ?: -1) }
    }

    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        super.onReceiveLiveEvent(liveBusEvent)
        // Only these three event types start a full reload, with both flags true; other events get
        // only the base handling.
        if (liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.REFRESH_CAR) ||
            liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.CREATE_PRE_SUCCESS) ||
            liveBusEvent.checkType(LiveBusEvent.LiveBusEventType.PAY_SUCCESS)
        ) {
            viewModel.loadMainList(true, true)
        }
    }

    override fun initView() {

        // Adding the status bar height keeps the 198 dp background the same visible size below the
        // status bar on any device.
        requireView().findViewById<View>(R.id.bgView).layoutParams.height =
            getStatusBarHeight() + getDp(198)

        requireView().findViewById<ConstraintLayout>(R.id.clToolBar).layoutParams.height =
            (getStatusBarHeight() + threshold).toInt()


        requireView().findViewById<RecyclerView>(R.id.recyclerView).bind(adapter)
        requireView().findViewById<FrameLayout>(R.id.flSelect).setOnClickListener {
            // Sends the inverse of the icon's selected flag, which onFetch keeps equal to
            // isSelectedAll, so tapping while everything is selected clears the selection.
            viewModel.onClickSelectedAll(!requireView().findViewById<ImageView>(R.id.ivSelected).isSelected)
        }

        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            viewModel.confirmOrder(requireContext())
        }

        requireView().findViewById<LinearLayout>(R.id.llyEmpty).setOnClickListener {
            viewModel.loadMainList(true, true)
        }
    }

    override fun onLazyLoad() {
        viewModel.loadMainList(true, true)
    }

    /**
     * A refresh goes through loadMainList and a load-more through loadData; both receive the
     * refresh flag first and the normal flag second.
     */
    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        if (isRefresh) {
            viewModel.loadMainList(isRefresh, isNormal)
        } else {
            viewModel.loadData(isRefresh, isNormal)
        }
    }

    override fun onFetch() {
        // Only selected normal products count: three selected items, one of them not normal, give
        // a count of 2 and a total over two items.
        val selectList = viewModel.list.filterIsInstance(CarProductModel::class.java).filter {
            it.isNormalProduct() && it.isSelected
        }
        requireView().findViewById<TextView>(R.id.tvDescOrder).text =
            "共选中${selectList.size}种商品，已包邮"

        // The sum is built as a BigDecimal, so 12.30 + 5.70 gives exactly 18.00 before formatting.
        var price = BigDecimal(0)
        selectList.forEach {
            price = price.add(it.totalPrice)
        }

        requireView().findViewById<TextView>(R.id.tvAllPrice).text =
            price.getNoMoreThanTwoDigits().toString().priceSize()

        // An equal total passes. With a minimum of 100, a total of 99.99 disables the button and
        // dims its background to 0.6 alpha.
        if (price.toDouble() >= viewModel.minimumPurchaseAmount) {
            requireView().findViewById<TextView>(R.id.btnConfirm).text = "去下单"
            requireView().findViewById<TextView>(R.id.btnConfirm).isEnabled = true
            requireView().findViewById<View>(R.id.bgConfirm).alpha = 1.0f
        } else {
            requireView().findViewById<TextView>(R.id.btnConfirm).text = "下单金额不足"
            requireView().findViewById<TextView>(R.id.btnConfirm).isEnabled = false
            requireView().findViewById<View>(R.id.bgConfirm).alpha = 0.6f
        }

        // The icon image and the isSelected flag both come from isSelectedAll, so the select-all
        // click reads the current state.
        requireView().findViewById<ImageView>(R.id.ivSelected).setImageResource(
            if (viewModel.isSelectedAll()) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u
        )
        requireView().findViewById<ImageView>(R.id.ivSelected).isSelected =
            viewModel.isSelectedAll()

        // Leaving the empty state turns pull-to-refresh back on, because showEmpty turned it off.
        if (requireView().findViewById<LinearLayout>(R.id.llyEmpty).isVisible) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
                .setEnableRefresh(true)
            requireView().findViewById<LinearLayout>(R.id.llyEmpty).toGone()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clBottom).toVisible()

        setHeaderData()
    }

    private fun setHeaderData() {

        // When headerData is null, the header is left unchanged and any click listeners set
        // earlier stay in place.
        viewModel.headerData?.let { item ->
            initTab(item)

            refreshMechanic(item.isVip, item)


            val magicIndicator = requireView().findViewById<MagicIndicator>(R.id.tabView)

            // The tab strip and its indicator show only when there are two or more mechanisms.
            if (item.mechanisms.size > 1) {
                magicIndicator.visibility = View.VISIBLE
            } else {
                magicIndicator.visibility = View.GONE
            }

            val indicatorView = requireView().findViewById<IndicatorView>(R.id.indicatorView)
            if (item.mechanisms.size > 1) {
                indicatorView.visibility = View.VISIBLE
            } else {
                indicatorView.visibility = View.GONE
            }


            // Listeners are set again on each fetch, and item.selectedMechanism is read when the
            // button is tapped, so the extra carries the mechanism selected at that moment.
            requireView().findViewById<TextView>(R.id.btnAllProduct).setOnClickListener{
                context?.let {
                    val intent = Intent(it, FactoryProductActivity::class.java)
                    intent.putExtra("factory", item.selectedMechanism)
                    it.startActivity(intent)
                }
            }

            requireView().findViewById<TextView>(R.id.btnVipProduct).setOnClickListener{
                context?.let {
                    val intent = Intent(it, VipProductListActivity::class.java)
                    it.startActivity(intent)
                }
            }
        }
    }
    //初始化选项卡
    private fun initTab(item: HeaderModel) {
        // The flag lives on the HeaderModel, so a new header object builds its tabs again, but the
        // same object never does.
        if (item.isInitTab) {
            return
        }
        item.isInitTab = true
        val magicIndicator = requireView().findViewById<MagicIndicator>(R.id.tabView)

        // Each mechanism becomes a tab with its id, icon path and VIP flag; a null icon is passed
        // as an empty path.
        val tabBeans = item.mechanisms.map {
            TabBean(it.id, it.icon?.imagePath ?: "", it.isVip)
        }

        // Tapping the current tab again does nothing. Any other tab stores the new mechanism,
        // redraws the detail panels and reloads the list with both flags true.
        magicIndicator.normalStyle(
            list = tabBeans,
            wrap = false,
            leftPadding = getDp(8),
            rightPadding = getDp(8),
            onTabSelect = {
                val selectedMechanism = item.mechanisms[it]
                if (selectedMechanism != item.selectedMechanism) {
                    item.selectedMechanism = selectedMechanism
                    refreshMechanic(item.isVip, item)
                    viewModel.loadData(true, true)
                }
            },
            indicatorView = requireView().findViewById<IndicatorView>(R.id.indicatorView),
            pageViewFactory = ImageTabPageViewFactory(),
        )

        // Moves the strip and the indicator to the stored selection's index, so the first
        // highlight matches item.selectedMechanism.
        requireView().findViewById<MagicIndicator>(R.id.tabView)
            .onPageSelected(item.mechanisms.indexOf(item.selectedMechanism))
        requireView().findViewById<MagicIndicator>(R.id.tabView)
            .onPageScrolled(item.mechanisms.indexOf(item.selectedMechanism), 0f, 0)
    }

    /**
     * For a VIP header, shows the VIP panel and hides the mechanism panel; otherwise does the
     * reverse and fills in the selected mechanism's avatar, name and freight text. The avatar is
     * loaded at the view's layout size with a corner of 4.
     */
    fun refreshMechanic(isVip: Boolean, item: HeaderModel) {
        val clVipDetail = requireView().findViewById<ConstraintLayout>(R.id.clVipDetail)
        if (isVip) {
            clVipDetail.visibility = View.VISIBLE
        } else {
            clVipDetail.visibility = View.GONE
        }

        val clMechanismDetail =
            requireView().findViewById<ConstraintLayout>(R.id.clMechanismDetail)

        if (!isVip) {
            clMechanismDetail.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivMechanismAvatar)
                .loadImage(
                    item.selectedMechanism.icon?.imagePath,
                    corner = 4,
                    width = requireView().findViewById<ImageView>(R.id.ivMechanismAvatar).layoutParams.width,
                    height = requireView().findViewById<ImageView>(R.id.ivMechanismAvatar).layoutParams.height
                )

            requireView().findViewById<TextView>(R.id.tvMechanismName).text =
                item.selectedMechanism.name
            requireView().findViewById<TextView>(R.id.tvMechanismDesc).text =
                item.selectedMechanism.freightDescr
        } else {
            clMechanismDetail.visibility = View.GONE

        }
    }

    override fun getLayoutId() = R.layout.fragment_main_shopping_car

    override fun isSupportLiveBus(): Boolean = true

    companion object {
        @JvmStatic
        fun newInstance() = ShoppingCarFragment()
    }

    override fun onRequestReload(view: View) {
        viewModel.loadMainList(true, true)
    }

    /**
     * Pull-to-refresh is off while the cart is empty, so a tap on the empty layout is how a reload
     * starts there; the bottom bar is hidden.
     */
    override fun showEmpty() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
        hideLoading()
        requireView().findViewById<LinearLayout>(R.id.llyEmpty).toVisible()
        requireView().findViewById<ConstraintLayout>(R.id.clBottom).toGone()
    }

    /**
     * On top of the base error handling, hides both the empty layout and the bottom bar.
     */
    override fun showError(netError: Boolean) {
        super.showError(netError)
        requireView().findViewById<LinearLayout>(R.id.llyEmpty).toGone()
        requireView().findViewById<ConstraintLayout>(R.id.clBottom).toGone()
    }

    /**
     * Jumps straight to the first item without animating.
     */
    override fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }
}
