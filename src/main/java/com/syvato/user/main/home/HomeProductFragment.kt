/*
 * Shows a home feed in a RecyclerView whose rows come straight from the view model's list, picking
 * one of eight view holders per row from the item's class and flags. First lazy load,
 * pull-to-refresh, reload requests and the base class's loadData hook all go through
 * viewModel.loadData, and the adapter is the load-more source. onFetch shows or hides a
 * shop-status card from viewModel.showPop, onShowScreen asks the view model to check shop status,
 * and tapping the card opens DocumentManageActivity.
 */
package com.syvato.user.main.home

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.dp
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import com.syvato.user.main.home.model.HomeCellModel
import com.syvato.user.main.home.vh.HomePageBannerVH
import com.syvato.user.main.home.vh.HomePageEmptyLineVH
import com.syvato.user.main.home.vh.HomePageImageLineVH
import com.syvato.user.main.home.vh.HomePageMenuVH
import com.syvato.user.main.home.vh.HomePagePosterMenuVH
import com.syvato.user.main.home.vh.HomePagePosterVH
import com.syvato.user.main.home.vh.HomeProductVH
import com.syvato.user.main.mine.manage.document.DocumentManageActivity
import com.syvato.user.main.product.vip.vh.VipProductVH
import com.syvato.user.model.BaseProduct
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HomeProductFragment : BaseFragment<HomeProductVM>(), IRefreshComponent {

    /**
     * The adapter wraps viewModel.list itself, so the item decoration below can read rows from
     * that list by adapter position.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegates(
                BaseProduct::class.java,
                offset = { bean, _ -> if (bean.isMember) 0 else 1 },
                { VipProductVH(it) },
                { HomeProductVH(it) }
            )

            addVhDelegates(
                HomeCellModel::class.java,
                offset = { bean, _ -> 
                    when {
                        bean.isBanner -> 0
                        bean.isMenu -> 1
                        bean.isPosterMenu -> 2
                        bean.isPoster -> 3
                        bean.isImageSpace -> 4
                        else -> 5
                    }
                },
                { HomePageBannerVH(it, lifecycle) },
                { HomePageMenuVH(it) },
                { HomePagePosterMenuVH(it) },
                { HomePagePosterVH(it) },
                { HomePageImageLineVH(it) },
                { HomePageEmptyLineVH(it) }
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_home_product

    override fun getRegisterLoading(): Any =
        requireView().findViewById<FrameLayout>(R.id.loading)
    override fun getLoadMoreAble(): LoadMoreAble =
        adapter

    override fun switchRefresh(refreshLayout: SmartRefreshLayout?, refreshType: Int) {
        // Ignores the layout passed in and uses the parent fragment's refresh view, which is null
        // when the parent is not a BaseFragment.
        super.switchRefresh((parentFragment as? BaseFragment<*>)?.getRefreshView(), refreshType)
    }

    override fun initView() {
        
        requireView().findViewById<RecyclerView>(R.id.recyclerView).bind(adapter, decoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val holder = parent.getChildViewHolder(view) ?: return
                val pos = holder.adapterPosition
                val type = holder.itemViewType
                // A holder not yet bound has position -1, and getOrNull then gives null, so that
                // row gets no offset.
                val item = viewModel.list.getOrNull(pos)
                if (item is HomeCellModel) {
                    // Only the fallback empty-line cell gets no 12dp bottom gap. Every other cell
                    // type and every product row gets one.
                    if (item.isBanner || item.isMenu || item.isPosterMenu || item.isPoster || item.isImageSpace) {
                        outRect.bottom = 12.dp
                    }
                }
                else if (item is BaseProduct) {
                    outRect.bottom = 12.dp
                }
            }
        })

        requireView().findViewById<CardView>(R.id.clShopStatus).setOnClickListener { 
            // The context is null once the fragment is detached, and the tap is then ignored.
            val ctx = context ?: return@setOnClickListener
            ctx.startActivity(Intent(ctx, DocumentManageActivity::class.java))
        }
    }

    override fun onLazyLoad() {
        viewModel.loadData(true, true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    override fun onRefresh() {
        viewModel.loadData(true, true)
    }

    override fun onFetch() {
        val frameLayout = requireView().findViewById<CardView>(R.id.clShopStatus)
        // GONE removes the card from layout, so it takes no space while hidden.
        if (viewModel.showPop) {
            frameLayout.visibility = View.VISIBLE
        } else {
            frameLayout.visibility = View.GONE
        }
    }

    override fun onShowScreen() {
        super.onShowScreen()
        // Runs each time the screen is shown, after the base class's handling.
        viewModel.checkShopStatus()
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData(true, true)
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeProductFragment()
    }
}
