/*
 * Registry mapping item classes to view-type numbers, and those numbers to cell factories.
 * SwipeFixedPagerAdapter reads it to choose and build pages, so classes must be registered before
 * the adapter asks for view types.
 */
package com.syvato.commonlib.widget.swipe

import android.util.SparseArray
import android.view.ViewGroup

class SwipeCreatorDelegate {
    /**
     * Starts at 1 because the adapter falls back to 0 for unregistered classes.
     */
    internal var itemTypeIndex = 1
    internal val classToItemType = hashMapOf<Class<*>, Int>()
    internal val itemTypeToCellDelegate = SparseArray<CellVm<*>>()

    /**
     * The adapter that took this delegate last; only it clears the registrations on detach.
     */
    internal var adapter: Any? = null


    /**
     * 注册子View代理
     */
    inline fun <reified T> addCellDelegate(
        noinline createCell: (parent: ViewGroup) -> AbsSwipeCellDelegate<T>
    ) {
        addCellDelegate(T::class.java, createCell)
    }

    /**
     * 注册子View代理
     */
    fun <T> addCellDelegate(
        javaClass: Class<*>,
        createCell: (parent: ViewGroup) -> AbsSwipeCellDelegate<T>
    ) {
        // A new class takes the next number, so registering A then B gives 1 and 2. Registering A
        // again only swaps the factory under 1.
        val existingType = classToItemType[javaClass] ?: run {
            classToItemType[javaClass] = itemTypeIndex
            itemTypeToCellDelegate.put(itemTypeIndex, CellVm(createCell))
            itemTypeIndex++
            return
        }
        itemTypeToCellDelegate.put(existingType, CellVm(createCell))
    }

}
