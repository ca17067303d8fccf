/*
 * Backs a RecyclerView-style observable list with a private ArrayList and turns every change into
 * ObservableList notifications. Single-element edits report their positions directly. Bulk
 * replacements snapshot the old contents, compute a DiffUtil result against the new contents, and
 * dispatch it through UpdateCallback. UpdateCallback is the only path to the listener registry. It
 * also records the latest change payload, which a listener can fetch once with takePayload.
 */
package com.syvato.commonlib.adapter.observable

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import java.util.AbstractList

class DiffObservableList<T : Any>(internal val callback: DiffUtil.ItemCallback<T> = DEFAULT_CALLBACK as DiffUtil.ItemCallback<T>, private val detectMoves: Boolean = true) : AbstractList<T>(), ObservableList<T> {

    /**
     * Holds the payload of the most recent change notification until takePayload consumes it.
     */
    private var payload: Any? = null
    private val list: ArrayList<T> = arrayListOf()
    private val listeners = ListChangeRegistry()
    private val updateCallback = UpdateCallback()

    /**
     * Adapts the two snapshots to DiffUtil by index, delegating identity and content checks to the
     * item callback; detectMoves decides whether moves are reported.
     */
    private fun calculateDiff(oldList: List<T>, newList: List<T>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                callback.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                callback.areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])

        }, detectMoves)
    }

    /**
     * Read-once: a second call without a new change returns null.
     */
    fun takePayload(): Any? {
        val payloadTemp = payload
        payload = null
        return payloadTemp
    }

    /**
     * The copy is needed because block mutates list in place; without it the diff would compare
     * the list with itself and report nothing. With clear set, block starts from an empty list and
     * rebuilds it.
     */
    fun update(clear: Boolean = false, block: (MutableList<T>) -> Unit) {
        val oldList = list.toList()
        if (clear) {
            list.clear()
        }
        block.invoke(list)
        calculateDiff(oldList, list).dispatchUpdatesTo(updateCallback)
    }

    /**
     * No diff is run: block mutates the element in place, so only one onChanged(index, 1, payload)
     * is sent.
     */
    fun updateAt(index: Int, payload: Any? = null, block: (T) -> Unit) {
        val value = list[index]
        block.invoke(value)
        updateCallback.onChanged(index, 1, payload)
    }

    /**
     * Diffs against newList rather than list; both hold the same items at this point.
     */
    fun setNewData(newList: List<T>) {
        val oldList = list.toList()
        list.clear()
        list.addAll(newList)
        calculateDiff(oldList, newList).dispatchUpdatesTo(updateCallback)
    }


    /**
     * Refresh replaces the contents via a diff; otherwise the items are appended with a single
     * insert notification.
     */
    fun addNewData(newList: List<T>, refresh: Boolean) {
        if (refresh) {
            setNewData(newList)
        } else {
            addAll(newList)
        }
    }

    override fun get(index: Int): T = list[index]

    override fun set(index: Int, element: T): T {
        return list.set(index, element).also { updateCallback.onChanged(index, 1, null) }
    }

    override fun add(element: T): Boolean {
        add(size, element)
        return true
    }

    override fun add(index: Int, element: T) {
        list.add(index, element)
        updateCallback.onInserted(index, 1)
    }

    /**
     * Reports the insert at the old end, e.g. size 3 plus 2 elements gives onInserted(3, 2); an
     * empty collection still sends a zero-count insert.
     */
    override fun addAll(elements: Collection<T>): Boolean {
        val oldSize = size
        val added = list.addAll(elements)
        updateCallback.onInserted(oldSize, elements.size)
        return added
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val added = list.addAll(index, elements)
        updateCallback.onInserted(index, elements.size)
        return added
    }

    /**
     * Removes only the first equal element, going through removeAt so listeners are told.
     */
    override fun remove(element: T): Boolean {
        val index = list.indexOf(element)
        if (index < 0) return false
        removeAt(index)
        return true
    }

    override fun removeAt(index: Int): T {
        return list.removeAt(index).also { updateCallback.onRemoved(index, 1) }
    }

    /**
     * An empty or inverted range is ignored; (2, 5) removes three items and sends onRemoved(2, 3).
     */
    override fun removeRange(fromIndex: Int, toIndex: Int) {
        if (toIndex > fromIndex) {
            list.subList(fromIndex, toIndex).clear()
            updateCallback.onRemoved(fromIndex, toIndex - fromIndex)
        }
    }

    /**
     * Reports every former item as removed from position 0; an already empty list sends a
     * zero-count removal.
     */
    override fun clear() {
        val oldSize = size
        list.clear()
        updateCallback.onRemoved(0, oldSize)
    }

    override fun addOnListChangedCallback(callback: ObservableList.OnListChangedCallback<out ObservableList<T>>) =
        listeners.add(callback)

    override fun removeOnListChangedCallback(callback: ObservableList.OnListChangedCallback<out ObservableList<T>>) =
        listeners.remove(callback)

    override val size: Int get() = list.size

    /**
     * Only removals and moves bump AbstractList's modCount, which its iterators check for
     * concurrent modification; moves are always reported as one item.
     */
    inner class UpdateCallback : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            listeners.notifyInserted(this@DiffObservableList, position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            modCount += 1
            listeners.notifyRemoved(this@DiffObservableList, position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            modCount += 1
            listeners.notifyMoved(this@DiffObservableList, fromPosition, toPosition, 1)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // Stored before notifying, so a listener calling takePayload during the notification
            // receives it.
            this@DiffObservableList.payload = payload
            listeners.notifyChanged(this@DiffObservableList, position, count)
        }
    }
}
