/*
 * Shows a shop's consignee name, phone and address. Both ready and the reload callback ask the
 * view model to load the data, and onFetch then copies the loaded ShopInfoModel into the three
 * text views. The toolbar's right icon opens customer service.
 */
package com.syvato.user.main.mine.address

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.mine.service.CustomerServiceActivity

class ShoppingAddressDetailActivity : BaseActivity<ShoppingAddressDetailVM>() {
    override fun getAppBar(): Toolbar? =
        findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun getLayoutId(): Int =
        R.layout.activity_shopping_address_detail
    override fun initView() {
        setActionbarRightIcon(R.mipmap.icon_customer) {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }
    }

    override fun isSupportMotionEventHideInput(): Boolean {
        return true
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData()
    }

    override fun onFetch() {
        findViewById<TextView>(R.id.tvName).text = viewModel.showInfo?.consignee
        findViewById<TextView>(R.id.tvPhoenNum).text = viewModel.showInfo?.consigneeMobile
        // Removes commas from the region and joins it directly to the street address, so region
        // "A,B,C" with address "12 Road" gives "ABC12 Road"; a null part prints as "null".
        findViewById<TextView>(R.id.tvAddress).text = "${viewModel.showInfo?.consigneeRegion?.replace(",", "")}${viewModel.showInfo?.consigneeAddress}"
    }
}
