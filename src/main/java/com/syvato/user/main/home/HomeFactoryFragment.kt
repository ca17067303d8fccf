/*
 * Shows a paged list of manufacturers in a RecyclerView whose adapter is backed by the view
 * model's list, so results the view model adds appear without further wiring. Every load path,
 * whether first lazy load, reload, refresh or load more, calls HomeFactoryVM.loadData with its own
 * flags, and the refresh indicator is taken from the parent fragment.
 */
package com.syvato.user.main.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import com.syvato.user.main.home.vh.HomeFactoryVH
import com.syvato.user.model.ManufacturerModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HomeFactoryFragment : BaseFragment<HomeFactoryVM>(), IRefreshComponent {

    companion object {
        @JvmStatic
        fun newInstance(keywords : String? = null) = HomeFactoryFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one HomeFactoryVM reads from its map, or keywords arrive
                // there as null.
                putString("kewords",keywords)
            }
        }
    }

    private val adapter by lazy { SingleAdapter<ManufacturerModel>(viewModel.list, { HomeFactoryVH(it) }) }

    override fun getRegisterLoading(): Any {
        return requireView().findViewById<FrameLayout>(R.id.loading)
    }

    // Refreshing is shown on the parent fragment's refresh layout
    override fun switchRefresh(refreshLayout: SmartRefreshLayout?, refreshType: Int) {
        super.switchRefresh((parentFragment as? BaseFragment<*>)?.getRefreshView(), refreshType)
    }

    override fun getLoadMoreAble(): LoadMoreAble = adapter

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).bind(adapter)
    }

    override fun onLazyLoad() {
        viewModel.loadData(true,true)
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData(true,true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal,isRefresh)
    }

    override fun onRefresh() {
        // Pull-to-refresh restarts at page 1 like first load and reload, but passes isNormal as
        // false.
        viewModel.loadData(false,true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_home_factory
    }

}
