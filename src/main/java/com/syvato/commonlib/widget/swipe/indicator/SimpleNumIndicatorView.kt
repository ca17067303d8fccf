/*
 * A FrameLayout showing the current page as "position/total" in one inflated TextView, for a
 * ViewPager, a ViewPager2, a SwipeView or a SwipeFixedView. Each bind method first writes
 * "1/total" and then installs a selection handler that rewrites the text with the 1-based page.
 * For the two pager kinds, the handler is kept in a field. Before a new handler is added, the kept
 * one is removed from the pager being bound, so binding the same pager twice leaves it with one
 * handler.
 */
package com.syvato.commonlib.widget.swipe.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.syvato.commonlib.R
import com.syvato.commonlib.widget.swipe.SwipeFixedView
import com.syvato.commonlib.widget.swipe.SwipePagerAdapter
import com.syvato.commonlib.widget.swipe.SwipeView

/**
 * 数字指示器view
 *
 * @ClassName      SimpleNumIndicatorView
 */
class SimpleNumIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds all indicator text, looked up once in init after the layout is inflated into this
     * view.
     */
    private val tvIndicator: TextView

    /**
     * Last listener added by bindViewPager, kept so a later bind can remove it first.
     */
    private var vpPageChangeListener: ViewPager.OnPageChangeListener? = null

    private var vp2PageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.module_layout_indicator_number, this, true)
        tvIndicator = findViewById(R.id.tv_indicator)
    }

    /**
     * 绑定viewpager
     */
    fun bindViewPager(viewPager: ViewPager) {
        val adapter = viewPager.adapter
        // With no adapter yet, the text is left as it was until the first page selection.
        adapter?.let {
            tvIndicator.text = "1/${adapter.count}"
        }
        if (vpPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(vpPageChangeListener!!)
        }
        vpPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(position: Int) {
                // The adapter is read again at selection time, so the total follows an adapter set
                // after binding.
                tvIndicator.text = "${position + 1}/${viewPager.adapter?.count}"
            }
        }
        viewPager.addOnPageChangeListener(vpPageChangeListener!!)
    }

    /**
     * 绑定viewpager2
     */
    fun bindViewPager2(viewPager2: ViewPager2) {
        val adapter = viewPager2.adapter
        adapter?.let {
            // For a SwipePagerAdapter the total is realItemCount rather than itemCount, matching
            // the modulo mapping in onPageSelected.
            val count = if (adapter is SwipePagerAdapter) {
                (adapter as SwipePagerAdapter).realItemCount
            } else {
                adapter.itemCount
            }
            tvIndicator.text = "1/${count}"
        }

        if (vp2PageChangeCallback != null) {
            viewPager2.unregisterOnPageChangeCallback(vp2PageChangeCallback!!)
        }
        vp2PageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val adapter = viewPager2.adapter
                val count = if (adapter is SwipePagerAdapter) {
                    (adapter as SwipePagerAdapter).realItemCount
                } else {
                    adapter?.itemCount
                }
                // For a SwipePagerAdapter, the raw position is folded into 0 until count. For
                // example, count 5 and position 7 give shown 2, which is written as "3/5". The
                // count > 0 check keeps a zero count out of the modulo.
                val shown = if (adapter is SwipePagerAdapter && count != null && count > 0) {
                    position % count
                } else {
                    position
                }
                tvIndicator.text = "${shown + 1}/${count}"
            }
        }
        viewPager2.registerOnPageChangeCallback(vp2PageChangeCallback!!)
    }

    /**
     * 绑定SwipeView
     */
    fun bindSwipeView(swipeView: SwipeView) {
        tvIndicator.text = "1/${swipeView.itemCount}"
        // The handler is a single property, so binding replaces whatever handler was set there
        // before.
        swipeView.onPageSelectChange = { position ->
            tvIndicator.text = "${position + 1}/${swipeView.itemCount}"
        }
    }

    fun bindSwipeView(swipeView: SwipeFixedView) {
        tvIndicator.text = "1/${swipeView.getItemCount()}"
        swipeView.onPageSelectChange = { position ->
            tvIndicator.text = "${position + 1}/${swipeView.getItemCount()}"
        }
    }
}
