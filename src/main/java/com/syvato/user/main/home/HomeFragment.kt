/*
 * Builds the home tab: a search bar that opens SearchActivity, and a ViewPager with a tab
 * indicator over it. The page count comes from viewModel.tabData. A pull-to-refresh is forwarded
 * to whichever child page is resumed, if that page implements IRefreshComponent. Otherwise the
 * refresh is ended here so the spinner does not stay up.
 */
package com.syvato.user.main.home

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.syvato.commonlib.ext.VpAdapter
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R
import com.syvato.user.main.search.SearchActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Home tab: search entry, then the 好产品/好品牌 pages under one pull-to-refresh that reloads the page showing.
 */
class HomeFragment : BaseFragment<HomeVM>() {

    override fun getLayoutId(): Int = R.layout.fragment_main_home

    /**
     * Null until the fragment's view exists.
     */
    override fun getRefreshView(): SmartRefreshLayout? = view?.findViewById(R.id.refreshView)

    override fun initView() {
        setTopSafeArea(requireView().findViewById(R.id.llySearch))
        requireView().findViewById<View>(R.id.llySearch).setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // Only position 0 gets the product page; every other position gets a factory page.
        viewPager.adapter = VpAdapter(childFragmentManager, viewModel.tabData.size) { _, position ->
            if (position == 0) HomeProductFragment.newInstance() else HomeFactoryFragment.newInstance()
        }
        requireView().findViewById<MagicIndicator>(R.id.tabView).normalStyle(list = viewModel.tabData, viewPager = viewPager)
    }

    /**
     * Nothing is loaded lazily at this level.
     */
    override fun onLazyLoad() {}

    /**
     * The first resumed child counts as the page showing. If there is none, or it is not an
     * IRefreshComponent, the elvis branch closes the refresh view instead.
     */
    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        (childFragmentManager.fragments.firstOrNull { it.isResumed } as? IRefreshComponent)?.onRefresh()
            ?: getRefreshView()?.finishRefresh()
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }
}
