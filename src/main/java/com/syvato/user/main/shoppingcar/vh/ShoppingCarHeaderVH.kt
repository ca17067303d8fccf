/*
 * Binds the shopping cart header, which has a tab strip of manufacturers and a detail panel for
 * the selected one. setViewData builds the tabs once per HeaderModel, guarded by isInitTab. It
 * then shows either the VIP block or the manufacturer block. Picking a different tab writes the
 * selection back into the model, refreshes the panel and then calls onSelectedChanged. The two
 * buttons open product screens.
 */
package com.syvato.user.main.shoppingcar.vh

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R
import com.syvato.user.main.product.factory.FactoryProductActivity
import com.syvato.user.main.product.vip.VipProductListActivity
import com.syvato.user.main.shoppingcar.widget.tab.ImageTabPageViewFactory
import kotlinx.android.synthetic.main.item_main_shopping_car_header.view.*

class ShoppingCarHeaderVH(
    parent: ViewGroup,
    val onSelectedChanged: () -> Unit
) : BaseVH4KAE<HeaderModel>(
    createItemView(parent, R.layout.item_main_shopping_car_header)
) {

    override fun setViewData(mContext: Context?, item: HeaderModel, position: Int, viewType: Int) {
        initTab()
        refreshMechanic(item.isVip)
        containerView.indicatorView.apply {
            // The indicator shows only with two or more manufacturers; with one or none it is
            // hidden.
            if (item.mechanisms.size > 1) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun initTab() {
        // The flag lives on the model, so rebinding the same HeaderModel skips rebuilding tabs,
        // while a new instance starts false and rebuilds them.
        if (item.isInitTab) {
            return
        }
        item.isInitTab = true
        val tabs = item.mechanisms.map {
            // Tab ids come from manufacturer ids, and a missing icon becomes an empty path.
            TabBean(
                it.id,
                it.icon?.imagePath ?: "",
                it.isVip
            )
        }
        containerView.tabView.normalStyle(
            list = tabs,
            textSize = 8,
            space = 8,
            onTabSelect = {
                val mechanism = item.mechanisms[it]
                if (mechanism != item.selectedMechanism) {
                    item.selectedMechanism = mechanism
                    refreshMechanic(item.isVip)
                    onSelectedChanged()
                }
            },
            indicatorView = containerView.indicatorView,
            pageViewFactory = ImageTabPageViewFactory(),
        )
        // Syncs the tab view to the stored selection by index; indexOf gives -1 if
        // selectedMechanism is not in mechanisms.
        containerView.tabView.onPageSelected(item.mechanisms.indexOf(item.selectedMechanism))
        containerView.tabView.onPageScrolled(item.mechanisms.indexOf(item.selectedMechanism), 0f, 0)
    }

    init {
        containerView.btnAllProduct.setOnClickListener {
            context.startActivity(Intent(context, FactoryProductActivity::class.java).apply {
                // item is read when the button is clicked, so the intent carries the selection
                // current at that moment.
                putExtra("factory", item.selectedMechanism)
            })
        }
        containerView.btnVipProduct.setOnClickListener {
            context.startActivity(Intent(context, VipProductListActivity::class.java))
        }
    }

    private fun refreshMechanic(isVip: Boolean) {
        containerView.clVipDetail.apply {
            // The VIP and manufacturer panels are exclusive, so exactly one is visible.
            if (isVip) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        containerView.clMechanismDetail.apply {
            if (!isVip) {
                visibility = View.VISIBLE
                // The avatar loads at the view's layout-param size.
                containerView.ivMechanismAvatar.loadImage(
                    item.selectedMechanism.icon?.imagePath,
                    corner = 4,
                    width = containerView.ivMechanismAvatar.layoutParams.width,
                    height = containerView.ivMechanismAvatar.layoutParams.height
                )
                containerView.tvMechanismName.text = item.selectedMechanism.name
                containerView.tvMechanismDesc.text = item.selectedMechanism.freightDescr
            } else {
                visibility = View.GONE
            }
        }
    }
}
