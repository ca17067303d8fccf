/*
 * Shows the user's coupons as two ViewPager2 pages under a tab indicator, labelled 可使用 and 已失效.
 * Each page is a MyCouponFragment, told by a boolean whether it is the first page.
 */
package com.syvato.user.main.order.coupon

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R

/**
 * My coupons: usable ones on the first tab, used or expired ones on the second.
 */
class MyCouponActivity : BaseActivity<ExtraVm>() {

    /**
     * The order here must match createFragment: index 0 is the usable tab.
     */
    private val tabs = arrayListOf(TabBean("可使用"), TabBean("已失效"))

    override fun getLayoutId(): Int = R.layout.activity_mine_my_coupon

    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun initView() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            // Page 0 gets true and page 1 gets false. Adding a tab would give it false as well.
            override fun createFragment(position: Int): Fragment = MyCouponFragment.newInstance(position == 0)
        }
        findViewById<MagicIndicator>(R.id.tabView).normalStyle(wrap = false, list = tabs, viewPager2 = viewPager)
    }
}
