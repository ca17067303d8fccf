/*
 * Shows search results on two ViewPager pages for the keywords held in viewModel, under a tab
 * indicator. A pull-to-refresh goes to the resumed child page. onSearch stores new keywords and
 * hands them to every attached product or factory child through checkRefresh.
 */
package com.syvato.user.main.search

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.syvato.commonlib.ext.VpAdapter
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Search results in two tabs, 好产品 and 好品牌, for the keywords under "kewords".
 */
class SearchResultFragment : BaseFragment<SearchResultVM>() {

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun getRefreshView(): SmartRefreshLayout? = view?.findViewById(R.id.refreshView)

    override fun initView() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // Pages are built with the keywords current at creation; later searches reach them only
        // through onSearch.
        viewPager.adapter = VpAdapter(childFragmentManager, viewModel.tabData.size) { _, position ->
            if (position == 0) SearchResultProductFragment.newInstance(viewModel.keywords)
            else SearchResultFactoryFragment.newInstance(viewModel.keywords)
        }
        requireView().findViewById<MagicIndicator>(R.id.tabView).normalStyle(list = viewModel.tabData, viewPager = viewPager)
    }

    override fun onLazyLoad() {}

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // A resumed child that is not a BaseFragment casts to null.
        val child = childFragmentManager.fragments.firstOrNull { it.isResumed } as? BaseFragment<*>
        // Only the brand page drives this refresh view; the product page has its own loading.
        if (child !is SearchResultFactoryFragment) getRefreshView()?.finishRefresh()
        // A null child gets no call. In that case the line above has already finished the refresh,
        // because null is not a SearchResultFactoryFragment.
        child?.loadData(isNormal, isRefresh)
    }

    fun onSearch(keywords: String) {
        // Stored first, so pages the adapter creates later start from the new keywords.
        viewModel.keywords = keywords
        childFragmentManager.fragments.forEach {
            (it as? SearchResultProductFragment)?.checkRefresh(keywords)
            (it as? SearchResultFactoryFragment)?.checkRefresh(keywords)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(keywords: String) = SearchResultFragment().apply {
            // The keywords travel in the arguments bundle under SearchActivity.KEYWORDS, which
            // Android keeps when the fragment is recreated.
            arguments = Bundle().apply { putString(SearchActivity.KEYWORDS, keywords) }
        }
    }
}
