/*
 * Shows the user's shops in a list and switches to the shop the user picks by passing it to
 * LoginHelper.switchShop. initView attaches the adapter to the RecyclerView, and ready then fills
 * the adapter's list with the result of getShops.
 */
package com.syvato.user.main.mine.mechanism

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.getShops
import com.syvato.user.login.LoginHelper
import com.syvato.user.main.mine.mechanism.vh.ChooseMechanismVH
import com.syvato.user.model.ShopModel

class ChooseMechanismActivity : BaseActivity<ExtraVm>() {

    private val list = ObservableAdapterList<ShopModel>()
    /**
     * The adapter is built lazily, on first read in initView, and every row holder it creates
     * shares the same switch-shop callback.
     */
    private val adapter by lazy {
        SingleAdapter(list) { p ->
            ChooseMechanismVH(p) {
                // Here it is the ShopModel that the row holder passes back when it is picked.
                LoginHelper.switchShop(this@ChooseMechanismActivity, it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mechanism_choose_mechanism
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter
    }

    override fun ready() {
        // This replaces the list contents in one call rather than adding to them.
        list.setNewData(getShops())
    }


}
