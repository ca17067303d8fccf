/*
 * RecyclerView adapter that shows a backing list plus an optional trailing load-more footer, which
 * exists only while a load-more listener is set and the list is non-empty. Subclasses supply view
 * types, holders and binding through overloads that take an extra flag argument; the RecyclerView
 * overrides send the footer position to FooterViewHolder and every other position to those
 * overloads. While attached, it subscribes to an observable list and turns its changes into notify
 * calls, adjusting for the footer appearing or vanishing. Loading moves from default to loading as
 * binding nears the end, and back through the finish methods, which callers must invoke after each
 * load.
 */
package com.syvato.commonlib.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.cell.EmptyPlaceViewHolder
import com.syvato.commonlib.adapter.cell.footer.DefaultLoadMoreFooterView
import com.syvato.commonlib.adapter.cell.footer.FooterViewHolder
import com.syvato.commonlib.adapter.drag.DragHelper
import com.syvato.commonlib.adapter.drag.DragHelperInterface
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.adapter.listener.LoadMoreFooterView
import com.syvato.commonlib.adapter.listener.OnLoadMoreListener
import com.syvato.commonlib.adapter.observable.DiffObservableList
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.adapter.observable.ObservableList
import com.syvato.commonlib.ext.setFullSpan
import kotlin.math.abs

/**
 *@Description: RecyclerView Adatper
 */
abstract class BaseAdapter<VH: BaseViewHolder<*>> (
    observableList: List<Any?>,
    val draggable: Boolean = false,
    private val dragType :Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
): RecyclerView.Adapter<BaseViewHolder<*>>(), LoadMoreAble, DragHelperInterface{

    /**
     * Lets callers choose span sizes for non-fixed items in a grid; fixed types such as the footer
     * always take the full row.
     */
    interface SpanSizeLookup {
        fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int
    }


    val observableList: List<Any?>
    private var isOpenAnimation = true
    /**
     * Holds a LoadMoreFooterView status; autoLoadMore fires only in STATUS_DEFAULT, so a pending,
     * empty, ended or failed load blocks further triggers.
     */
    private var loadingType: Int = LoadMoreFooterView.STATUS_DEFAULT
    /**
     * Stays false until a finish or refresh method is called, so no automatic load runs before the
     * caller reports the outcome of the first load.
     */
    private var hasLoad: Boolean = false
    /**
     * Given to every holder created through the subclass overload; entries are added and removed
     * by key and cleared on detach.
     */
    protected val extraData = hashMapOf<String, Any?>()
    private var lastPosition = -1
    /**
     * Number of trailing positions that trigger loading; setPreLoadNumber accepts only values
     * above 1.
     */
    private var preLoadNumber = 5
    private var loadMoreFooterView: LoadMoreFooterView = DefaultLoadMoreFooterView()
    private var mSpanSizeLookup: SpanSizeLookup? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var dragHelper: DragHelper? = null
    /**
     * 绑定到列表上
     */
    var attachToDataList = false

    /**
     * Receives the drag state reported by DragHelper.
     */
    var onDragStateChanged: ((Boolean) -> Unit)? = null
    /**
     * Returning true means the move was handled, and the adapter skips its own list reordering.
     */
    var onDragMove: ((from: Int, to: Int) -> Boolean)? = null
    var onDragEnd: ((from: Int, to: Int) -> Unit) ? = null
    /**
     * 获取当前绑定的RecyclerView
     */
    var recyclerView: RecyclerView? = null

    var touchHelper :ItemTouchHelper? = null
        private set

    init {
        this.observableList = observableList
    }


    /**
     * adapter 插入，删除的动画开关
     */
    open fun setOpenAnimation(isOpenAnimation:Boolean) {
        this.isOpenAnimation = isOpenAnimation
    }

    open fun isOpenAnimation(): Boolean {
        return isOpenAnimation
    }


    open fun onNotifyDataSetChanged(sender: ObservableList<*>?) {
        notifyDataSetChanged()
    }

    open fun onNotifyItemRangeRemoved(sender: ObservableList<*>?, positionStart: Int, itemCount: Int) {
        if (sender == null || sender.isEmpty()){
            lastPosition = -1
        }
        // If the removal emptied the list while a listener is set, the footer disappears too, so
        // one more row is reported. For example, removing the last 3 items gives
        // notifyItemRangeRemoved(0, 4).
        val footerCount = if (onLoadMoreListener != null && itemCount > 0 && observableList.isEmpty()) 1 else 0
        notifyItemRangeRemoved(positionStart, itemCount + footerCount)
    }

    open fun onNotifyItemRangeInserted(sender: ObservableList<*>?, positionStart: Int, itemCount: Int) {
        // If the list now holds exactly the inserted items, it was empty before, so the footer
        // appears with them. For example, inserting 3 into an empty list reports
        // notifyItemRangeInserted(0, 4).
        val footerCount = if (onLoadMoreListener != null && itemCount > 0 && observableList.size == itemCount) 1 else 0
        notifyItemRangeInserted(positionStart, itemCount + footerCount)
    }

    open fun onNotifyItemRangeChanged(sender: ObservableList<*>?, positionStart: Int, itemCount: Int) {
        // Only a DiffObservableList supplies payloads; they are taken here and passed with the
        // change so holders can do partial binds.
        val payloads = if (observableList is DiffObservableList<*>){
            (observableList as DiffObservableList<Any>).takePayload()
        }else{
            null
        }
        notifyItemRangeChanged(positionStart, itemCount,payloads)
    }

    override fun getItemCount(): Int {
        // The footer adds one row after the data: with 20 items and a listener, positions 0 to 19
        // are data and 20 is the footer.
        return observableList.size + loadMoreViewCount
    }

    /**
     * Meaningful only while loadMoreViewCount is 1; it is then the footer's position.
     */
    private val loadMoreViewPosition: Int
        get() = itemCount - 1

    protected open val loadMoreViewCount: Int
        get() = if (onLoadMoreListener == null || observableList.isEmpty())
            0
        else
            1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // The footer type is built here and marked with setFullSpan; every other type goes to the
        // subclass overload, and its holder gets extraData.
        val viewHolder = if (viewType == AdapterConst.LOAD_MORE_FOOTER) {
            FooterViewHolder(parent, loadMoreFooterView).also {   it.setFullSpan() }

        } else {
            onCreateViewHolder(parent, viewType, AdapterConst.LOAD_MORE_FLAG).also { it.extras = extraData }
        }
        return viewHolder
    }

    fun setLoadMoreFooter(loadMore: LoadMoreFooterView) {
        this.loadMoreFooterView = loadMore
    }

    /**
     * The flag argument keeps this signature distinct from RecyclerView's. Subclasses override it
     * to create their holders; by default it returns an EmptyPlaceViewHolder.
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int,flag: Int = AdapterConst.LOAD_MORE_FLAG): BaseViewHolder<*> {
        return  EmptyPlaceViewHolder(parent)
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer only while loadMoreViewCount is non-zero; other
        // positions get the subclass's type, which defaults to 0.
        if (loadMoreViewCount != 0 && position == loadMoreViewPosition) {
            return AdapterConst.LOAD_MORE_FOOTER
        }
        return getItemViewType(position, AdapterConst.LOAD_MORE_FLAG)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Every bind, including the footer's, is checked against the preload window before the
        // view is filled.
        autoLoadMore(position)
        if (loadMoreViewCount != 0 && loadMoreViewPosition == position && holder is FooterViewHolder) {
            // The footer is drawn from the current loadingType, so each status change notifies the
            // footer position to rebind it.
            holder.setView(loadingType)
        }else{
            onBindViewHolder(holder, position, AdapterConst.LOAD_MORE_FLAG)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        // A holder whose setPayloads returns true has applied the payload itself. Otherwise, or
        // with no payloads, super does a full bind through the two-argument onBindViewHolder.
        val flag = !payloads.isNullOrEmpty() && holder.setPayloads(position, payloads)

        if (!flag){
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    open fun getItemViewType(position: Int, flag: Int = AdapterConst.LOAD_MORE_FLAG): Int {
        return 0
    }

    open fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, flag: Int = AdapterConst.LOAD_MORE_FLAG) {

    }

    /**
     * 触发加载更多
     */
    private fun autoLoadMore(position: Int): Boolean {
        if (!hasLoad) return false

        if(onLoadMoreListener != null && observableList.isNotEmpty()){
            // Loading happens only inside the last preLoadNumber positions. For example, 20 items
            // plus the footer give itemCount 21, so with preLoadNumber 5 positions 16 to 20
            // trigger it.
            if (position < itemCount - preLoadNumber)
                return false

            if (loadingType != LoadMoreFooterView.STATUS_DEFAULT) return false

            // Set before calling the listener, so binds during the load do not trigger it again
            // until a finish method resets the state.
            loadingType = LoadMoreFooterView.STATUS_LOADING
            onLoadMoreListener?.onLoadMore()
            return true
        }
        return false
    }

    /**
     * 设置预加载个数
     */
    fun setPreLoadNumber(preLoadNumber: Int) {
        // Values of 1 or less are ignored, leaving the previous number, which is 5 by default.
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber
        }
    }


    override fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.onLoadMoreListener = listener
    }

    override fun finishLoadMore() {
        // Returns to the default state so the next bind near the end can load again, and rebinds
        // the footer to show that state.
        hasLoad = true
        loadingType = LoadMoreFooterView.STATUS_DEFAULT
        if (loadMoreViewCount > 0 ) {
            notifyItemChanged(loadMoreViewPosition)
        }
    }

    override fun refreshEmpty() {
        hasLoad = true
        // The empty state blocks automatic loading until another finish method resets it.
        loadingType = LoadMoreFooterView.STATUS_EMPTY
        if (loadMoreViewCount > 0) {
            notifyItemChanged(loadMoreViewPosition)
        }
    }

    override fun finishLoadMoreWithNoMoreData() {
        hasLoad = true
        // The end state blocks automatic loading until finishLoadMore is called.
        loadingType = LoadMoreFooterView.STATUS_END
        if (loadMoreViewCount > 0 ) {
            notifyItemChanged(loadMoreViewPosition)
        }
    }

    override fun finishLoadError() {
        hasLoad = true
        // The error state is reset to default by the scroll listener once scrolling stops, which
        // retries the load.
        loadingType = LoadMoreFooterView.STATUS_ERROR
        if (loadMoreViewCount > 0) {
            notifyItemChanged(loadMoreViewPosition)
        }
    }

    /**
     *  设置Item占用的列数
     *  如果需要自定义请继承并重写此方法
     */
    open fun setSpanSizeLookup(spanSizeLookup: SpanSizeLookup?) {
        mSpanSizeLookup = spanSizeLookup
    }

    /**
     * 是否是FixedView类型item<br></br>
     * 1、如果有需要直接继承Adapter请重写此方法<br></br>
     * 2、如果有需要自定义FixedView类型item请重写此方法，return true
     *
     * @param type item的type
     * @return default return true LOAD_MORE_FOOTER
     */
    open fun isFixedViewType(type: Int): Boolean {
        // Used by the grid span lookup; any type for which this returns true takes the whole row.
        return type == AdapterConst.LOAD_MORE_FOOTER
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Subscribes on attach and unsubscribes in onDetachedFromRecyclerView, so each attach
        // holds one list callback.
        if (observableList is ObservableList<*>)
            (observableList as ObservableList<Any?>).addOnListChangedCallback(listener)
        this.recyclerView = recyclerView
        if (this.recyclerView != null) {
            // Removing first keeps the scroll listener from being added twice if the adapter is
            // attached again.
            this.recyclerView!!.removeOnScrollListener(onPageScrolledListener)
        }
        if (this.recyclerView != null) {
            this.recyclerView!!.addOnScrollListener(onPageScrolledListener)
        }
        val manager = recyclerView.layoutManager

        if (manager is GridLayoutManager) {
            // Replaces the grid's span lookup: fixed types take every span, and other types use
            // mSpanSizeLookup or default to 1.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getItemViewType(position)
                    return if (mSpanSizeLookup == null) {
                        if (isFixedViewType(type)) manager.spanCount else 1
                    } else {
                        if (isFixedViewType(type)) manager.spanCount else mSpanSizeLookup?.getSpanSize(manager, position) ?: 1
                    }
                }
            }
        }

        if(draggable){
            // DragHelper gets the allowed directions and reports drag-state changes to
            // onDragStateChanged. The ItemTouchHelper is kept so detach can release it.
            val drag = DragHelper(dragType){
                if(onDragStateChanged != null){
                    onDragStateChanged?.invoke(it)
                }
            }
            val helper = ItemTouchHelper(drag).also {
                it.attachToRecyclerView(recyclerView)
            }
            this.touchHelper = helper
            this.dragHelper = drag
        }

    }

    fun addExtraData(key: String, value: Any) {
        extraData[key] = value
    }

    fun removeExtraData(key: String) {
        extraData.remove(key)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (observableList is ObservableList<*>)
            (observableList as ObservableList<Any?>).removeOnListChangedCallback(listener)
        // Extra data is dropped on detach, so keys added earlier must be added again after
        // reattaching.
        extraData.clear()
        // Unhooking the ItemTouchHelper from the view stops drag handling; dragHelper is kept.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = null

        if (this.recyclerView != null) {
            this.recyclerView!!.removeOnScrollListener(onPageScrolledListener)
        }
        this.recyclerView = null
    }

    fun resetLastPosition(lastPosition: Int = -1){
        this.lastPosition = lastPosition
    }

    /**
     * Has an effect only after a draggable adapter has been attached, since dragHelper is created
     * there.
     */
    fun openOrCloseLongPressDrag(isDrag : Boolean) {
        dragHelper?.openOrCloseLongPressDrag(isDrag)
    }

    /**
     * 拖拽时回调
     */
    override fun move(currentPosition : Int, targetPosition : Int) {
        // A custom onDragMove that returns true takes over the reorder completely.
        if (onDragMove != null && onDragMove!!.invoke(currentPosition, targetPosition)){
            return
        }

        if (observableList is ObservableAdapterList<*>){

            (observableList as ObservableAdapterList<Any?>).move(currentPosition,targetPosition)
        }else if (observableList is MutableList<*>){
            val list = observableList as MutableList<Any?>

            // Positions index the data list directly, so a drag onto the footer position would
            // fall outside it.
            val item = list[currentPosition]

            // 相邻两项直接交换，否则移除后插入到目标位置
            if ( abs(currentPosition - targetPosition) + 1 == 2){
                list[currentPosition] = list[targetPosition]
                list[targetPosition] = item
            }else{
                list.removeAt(currentPosition)
                list.add(targetPosition,item)
            }

            // For an ObservableList the move notification is left to the registered list callback;
            // a plain mutable list gets notifyItemMoved here.
            if (observableList !is ObservableList<*>)
                notifyItemMoved(currentPosition, targetPosition)
        }

    }

    /**
     * 拖拽结束回调
     */
    override fun onDragEnd(fromPos: Int, toPos: Int) {
        if(onDragEnd != null){
            onDragEnd?.invoke(fromPos, toPos)
        }
    }

    private val onPageScrolledListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // After an error, coming to rest retries loading. The state returns to default,
            // autoLoadMore is tried from the last visible position, and the footer is refreshed if
            // a load started.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && loadingType == LoadMoreFooterView.STATUS_ERROR) {
                loadingType = LoadMoreFooterView.STATUS_DEFAULT
                val endIndex = recyclerView.findLastVisibleItemPosition()
                if (endIndex != null && autoLoadMore(endIndex)) {
                    try {
                        if (loadMoreViewCount > 0) {
                            notifyItemChanged(loadMoreViewPosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Bridges ObservableList change events to the overridable onNotify methods; moves go straight
     * to notifyItemMoved with no footer adjustment.
     */
    private val listener = object : ObservableList.OnListChangedCallback<ObservableList<Any?>>() {

        override fun onChanged(sender: ObservableList<Any?>?) {
            onNotifyDataSetChanged(sender)
        }

        override fun onItemRangeRemoved(sender: ObservableList<Any?>?, positionStart: Int, itemCount: Int) {
            onNotifyItemRangeRemoved(sender, positionStart, itemCount)
        }

        override fun onItemRangeMoved(sender: ObservableList<Any?>?, fromPosition: Int, toPosition: Int, itemCount: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeInserted(sender: ObservableList<Any?>?, positionStart: Int, itemCount: Int) {
            onNotifyItemRangeInserted(sender, positionStart, itemCount)
        }

        override fun onItemRangeChanged(sender: ObservableList<Any?>?, positionStart: Int, itemCount: Int) {
            onNotifyItemRangeChanged(sender, positionStart, itemCount)
        }

    }
}
