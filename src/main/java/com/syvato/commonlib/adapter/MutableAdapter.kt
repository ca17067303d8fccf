/*
 * Lets a RecyclerView adapter show items of several classes by mapping each item's exact runtime
 * class to an integer view type and each view type to a view-holder factory. Registration hands
 * out consecutive type ids from a counter; a class may take one id, or a block of ids plus an
 * offset function that picks one per item. getItemViewType returns base id plus offset,
 * onCreateViewHolder builds the holder from that id's factory, and onBindViewHolder runs the
 * optional hook, copies extraData, then calls setView with the item. For example, class A
 * registered first gets type 1; class B with three factories gets 2, 3 and 4, and an offset of 2
 * gives type 4.
 */
package com.syvato.commonlib.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.cell.EmptyPlaceViewHolder
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import java.util.HashMap

/**
 * 可变适配器
 */
open class MutableAdapter(
        /**
         * 源数据
         */
        val list: ObservableAdapterList<Any>,
        draggable: Boolean = false,
        dragType: Int = 3,
        private val onBind: ((position: Int, viewHolder: BaseViewHolder<*>) -> Unit)? = null
) : BaseAdapter<BaseViewHolder<*>>(list, draggable, dragType) {
    private val itemTypeToViewHolderMap: SparseArray<ViewHolderVm<out Any>> = SparseArray()
    private val javaClassToItemType: HashMap<Class<*>, Int> = HashMap()
    private val itemTypeOffsets: ArrayMap<Class<*>, (Any, Int) -> Int> = ArrayMap()
    /**
     * Starts at 1 so type 0 is never assigned; unregistered classes resolve to 0 and get an
     * EmptyPlaceViewHolder.
     */
    private var itemTypeCounter: Int = 1

    fun <T> addVhDelegate(javaClass: Class<*>, vh: (ViewGroup) -> BaseViewHolder<T>) {
        // A class already registered keeps its id; only the factory is replaced, and any offset is
        // dropped so the class maps to that single type.
        javaClassToItemType[javaClass].apply {
            if (this == null) {
                javaClassToItemType[javaClass] = itemTypeCounter
                itemTypeToViewHolderMap.put(itemTypeCounter++, ViewHolderVm(vh))
            } else {
                itemTypeOffsets.remove(javaClass)
                itemTypeToViewHolderMap.put(this, ViewHolderVm(vh))
            }
        }
    }

    /**
     * 未注册的类型返回 -1
     */
    fun getItemType(javaClass: Class<*>): Int {
        return javaClassToItemType[javaClass] ?: -1
    }

    inline fun <reified T> addVhDelegate(noinline vh: (ViewGroup) -> BaseViewHolder<T>) {
        addVhDelegate(T::class.java, vh)
    }

    fun <T> addAlternativeVhDelegates(
            clz: Class<*>,
            offset: (Any, Int) -> Int,
            vararg vh: (ViewGroup) -> BaseViewHolder<T>
    ) {

        // Returns without change only if the class already has a block with an offset; a class
        // registered with a single delegate gets a new base id here.
        if (javaClassToItemType.containsKey(clz) && itemTypeOffsets.containsKey(clz)) {
            return
        }
        itemTypeOffsets[clz] = offset
        javaClassToItemType[clz] = itemTypeCounter
        for (f in vh) {
            itemTypeToViewHolderMap.put(itemTypeCounter++, ViewHolderVm(f))
        }
    }

    fun <T> addVhDelegates(
            clz: Class<*>,
            offset: (T, Int) -> Int,
            vararg vh: (ViewGroup) -> BaseViewHolder<T>
    ) {
        if (javaClassToItemType.containsKey(clz) && itemTypeOffsets.containsKey(clz)) {
            return
        }
        // The offset is only called with items whose exact class is clz, because lookups use
        // vm::class.java, so the cast holds; subclasses are not matched.
        itemTypeOffsets[clz] = offset as (Any, Int) -> Int
        javaClassToItemType[clz] = itemTypeCounter
        for (f in vh) {
            itemTypeToViewHolderMap.put(itemTypeCounter++, ViewHolderVm(f))
        }
    }

    inline fun <reified T> addVhDelegates(vararg vh: (ViewGroup) -> BaseViewHolder<T>, noinline offset: (T, Int) -> Int) {
        addVhDelegates(T::class.java, offset, *vh)
    }

    override fun getItemViewType(position: Int, status: Int): Int {
        val vm = list[position]
        val clz = vm::class.java
        // A class without an offset adds 0, so it always maps to its base id.
        val offset = itemTypeOffsets[clz]?.invoke(vm, position) ?: 0
        return (javaClassToItemType[clz] ?: 0) + offset
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, state: Int): BaseViewHolder<*> =
            when (val holder = itemTypeToViewHolderMap[viewType]?.getVh(parent)) {
                null -> EmptyPlaceViewHolder(parent) as BaseViewHolder<*>
                else -> holder as BaseViewHolder<*>
            }


    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, state: Int) {
        onBind?.invoke(position, holder)
        holder?.extras = extraData
        (holder as BaseViewHolder<Any>?)?.setView(list[position], position)
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        holder?.viewRecycled(holder.itemView)
    }
}
