/*
 * Shows manufacturer search results as a list backed by the view model's observable list through a
 * lazily built adapter, and hands all loading to the view model. Refresh state appears on the
 * parent fragment's refresh view instead of its own. When the keyword changes, either pushed
 * through checkRefresh or read from the shared search view model on showing, old results are
 * cleared, page one is reloaded and the list scrolls to the top.
 */
package com.syvato.user.main.search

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

class SearchResultFactoryFragment : BaseFragment<SearchResultFactoryVM>() {

    companion object {
        @JvmStatic
        fun newInstance(keywords: String? = null): SearchResultFactoryFragment {
            val fragment = SearchResultFactoryFragment()
            Bundle().apply {
                // The view model reads this back under the same "kewords" key, so both spellings
                // must stay in step.
                putString("kewords", keywords)
                fragment.arguments = this
            }
            return fragment
        }
    }

    private val adapter: SingleAdapter<ManufacturerModel> by lazy {//适配器
        SingleAdapter(
            viewModel.list//数据列表
        ) { HomeFactoryVH(it) }
    }

    override fun getRegisterLoading(): Any = requireView().findViewById<FrameLayout>(R.id.loading)

    override fun getLoadMoreAble(): LoadMoreAble = adapter

    override fun switchRefresh(refreshLayout: SmartRefreshLayout?, refreshType: Int) {
        // The passed layout is ignored; the parent fragment's refresh view is used instead, or
        // null when the parent is not a BaseFragment.
        super.switchRefresh((parentFragment as? BaseFragment<*>)?.getRefreshView(), refreshType)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {//显示列表
            bind(this@SearchResultFactoryFragment.adapter)//数据绑定
        }
    }

    override fun onLazyLoad() {
        viewModel.loadData(true, true)
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData(true, true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    fun checkRefresh(keyWord: String?) {
        // Nothing happens outside SearchActivity, before the view model exists, or when the
        // keyword is unchanged, so repeating the same search does not reload.
        if (activity is SearchActivity && isVmInitialized() && keyWord != viewModel.keywords) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            viewModel.keywords = keyWord
            viewModel.list.clear()
            loadData(true, true)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
    }

    override fun onShowScreen() {
        super.onShowScreen()
        if (activity is SearchActivity) {
            val keywords = getSharedVM<SearchVM>().keywords
            // Same check as checkRefresh, so showing the page again with an unchanged keyword
            // keeps the results already loaded.
            if (keywords != viewModel.keywords) {
                viewModel.keywords = keywords
                viewModel.list.clear()
                loadData(true, true)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_main_home_factory
}
