/*
 * Shows the qualification list held by MechanismQualificationListVM. initView binds an adapter
 * over viewModel.list, and ready calls loadData to fill it. Unlike the doc screen, it reads no
 * intent extras and registers a loading view, though both screens use the same layout resource.
 */
package com.syvato.user.main.mine.mechanism.qualification

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.model.BaseMechanism
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.mine.mechanism.qualification.vh.MechanismQualificationListVH

class MechanismQualificationListActivity :
    BaseActivity<MechanismQualificationListVM>() {

    /**
     * The adapter is lazy so that viewModel.list is first read in initView.
     */
    private val adapter by lazy {
        SingleAdapter(viewModel.list) {
            MechanismQualificationListVH(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mechanism_qualification_list
    }

    override fun getRegisterLoading(): Any {
        // The loading FrameLayout from the layout is handed to the base class as the loading view.
        return findViewById<FrameLayout>(R.id.loading)
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter
    }

    override fun ready() {
        viewModel.loadData()
    }


}
