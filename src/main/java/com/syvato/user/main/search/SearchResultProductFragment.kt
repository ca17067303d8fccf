/*
 * Shows paged product search results in a RecyclerView whose adapter is backed directly by the
 * view model's list, so every change the view model makes to that list is what the screen
 * displays. The search keywords travel in the arguments under the key "kewords", which the view
 * model reads from its map. Each time the screen is shown, it compares its keywords with those of
 * the activity-scoped SearchVM. If they differ, it clears the list, reloads from page one and
 * scrolls back to the top. checkRefresh applies the same reset for a keyword passed in by the
 * caller.
 */
package com.syvato.user.main.search

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.commonlib.mvvm.vm.VmFactory
import com.syvato.user.R
import com.syvato.user.main.home.vh.HomeProductVH
import com.syvato.user.main.product.vip.vh.VipProductVH
import com.syvato.user.model.BaseProduct

class SearchResultProductFragment : BaseFragment<SearchResultProductVM>() {
    companion object {
        @JvmStatic
        fun newInstance(keywords: String?): SearchResultProductFragment {
            return SearchResultProductFragment().apply {
                arguments = Bundle().apply {
                    // The key must stay spelled "kewords" because SearchResultProductVM and
                    // SearchResultVM both look up exactly that entry.
                    putString("kewords", keywords)
                }
            }
        }
    }

    /**
     * Built lazily because it needs viewModel, and it shares viewModel.list, so clearing that list
     * also empties what the adapter shows.
     */
    private val adapter: MutableAdapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegates(
                BaseProduct::class.java,
                // member products use the VIP holder (0), others the regular holder (1)
                { data, _ ->
                    if (!data.isMember) 1 else 0
                },
                { VipProductVH(it) },
                { HomeProductVH(it) },
            )
        }
    }

    override fun getLoadMoreAble(): LoadMoreAble = adapter

    override fun getRegisterLoading(): Any? {
        // requireView throws if this is called before the fragment's view exists.
        return requireView().findViewById<FrameLayout>(R.id.loading)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).apply {
            // The decoration gives every bound item a 12dp top gap, for example positions 0 to 19
            // when the list holds 20 products.
            bind(adapter = this@SearchResultProductFragment.adapter, decoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val holder = parent.getChildViewHolder(view) ?: return
                    val position = holder.adapterPosition
                    val type = holder.itemViewType
                    // Holders with NO_POSITION (-1), such as ones being removed, or positions past
                    // the list end get no offset.
                    if (position > RecyclerView.NO_POSITION && position < viewModel.list.size) {
                        outRect.top = 12.getDp()
                    }
                }

            })
        }
    }

    override fun onRequestReload(view: View) {
        // A first display and a reload after an error both start a normal refresh at page one.
        loadData(true, true)
    }

    override fun onLazyLoad() {
        loadData(true, true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    fun checkRefresh(keyWord: String?) {
        // This does nothing until the view model exists or while the keyword is unchanged; a
        // switch between null and non-null still counts as a change.
        if (isVmInitialized() && keyWord != viewModel.keywords) {
            requireView().findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(0)
            viewModel.keywords = keyWord
            // The old results are cleared before loading so they do not stay visible under the new
            // keyword.
            viewModel.list.clear()
            loadData(true, true)
            requireView().findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(0)
        }
    }

    override fun onShowScreen() {
        super.onShowScreen()
        // shared SearchVM scoped to the hosting activity
        val keywords = fetchViewModel("getSharedVM()", SearchVM::class.java) {
            val viewModelStore = requireActivity().viewModelStore
            val application = requireActivity().application
            val map = (requireActivity() as? BaseActivity<*>)?.getMap() ?: LinkedHashMap<String, Any?>()
            ViewModelProvider(viewModelStore, VmFactory(application, map, this)).get(SearchVM::class.java)
        }.keywords
        if (keywords != viewModel.keywords) {
            viewModel.keywords = keywords
            viewModel.list.clear()
            loadData(true, true)
            requireView().findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_product

}
