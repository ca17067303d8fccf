package com.syvato.commonlib.adapter.observable;

import java.util.List;

/**
 * A List whose changes are reported to OnListChangedCallback instances. onChanged means the whole
 * list should be treated as new; the range callbacks pass a start position and a count. The
 * implementation decides which mutations report, and in what form: ObservableAdapterList reports
 * clear and setNewData as a full change, and moveRange as both a move and a changed range.
 */
public interface ObservableList<T> extends List<T> {
    /**
     * Implementations of this interface provide a callback that will be invoked on specific
     * operations performed against a list. Implementations should ensure that the ObservableCollection
     * instance parameter is an appropriate type.
     */
     abstract class OnListChangedCallback<T extends ObservableList> {

        /**
         * Called by {@code ObservableCollection} when the data or bindings have changed and the
         * entire
         * collection should be refreshed.
         *
         * @param sender The collection that changed.
         */
        public abstract void onChanged(T sender);


        /**
         * Called by {@code ObservableCollection} when the collection changes items
         *
         * @param sender     The collection that changed.
         * @param itemViewType The index of the first changed element.
         */
        public abstract void onItemRangeChanged(T sender, int itemViewType, int itemCount);

        /**
         * Called by {@code ObservableCollection} when items are added to the collection.
         *
         * @param sender     The collection that changed.
         * @param itemViewType The index of the first added element.
         * @param itemCount  The number of items added.
         */
        public abstract void onItemRangeInserted(T sender, int itemViewType, int itemCount);

        /**
         * Called by {@code ObservableCollection} when an item is moved within the collection.
         *
         * @param sender   The collection that changed.
         * @param fromIndex The index of the item before it was moved.
         * @param toIndex The index of the item after it was moved.
         * @param itemCount  The number of items moved.
         */
        public abstract void onItemRangeMoved(T sender, int fromIndex, int toIndex, int itemCount);

        /**
         * Called by {@code ObservableCollection} when items are removed from the collection.
         *
         * @param sender     The collection that changed.
         * @param itemViewType The index of the first removed element.
         * @param itemCount  The number of items removed.
         */
        public abstract void onItemRangeRemoved(T sender, int itemViewType, int itemCount);
    }

    /**
     * Adds a new listener for changes to the list.
     *
     * @param listener The listener to start listening.
     */
    void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> listener);

    /**
     * Removes a listener from the list.
     *
     * @param listener The listener to remove.
     */
    void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> listener);
}
