/*
 * ArrayList that reports each change to registered OnListChangedCallbacks through a
 * ListChangeRegistry, so listeners can refresh only the affected positions. Public mutators edit
 * storage through the superclass and then send one notice with a position and count. Multi-step
 * rearrangements use super.set, super.add and super.remove, so only their final notices go out.
 */
package com.syvato.commonlib.adapter.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ObservableAdapterList<T> extends ArrayList<T> implements ObservableList<T> {
    /**
     * Transient, so it is not serialized; each notifier checks for null, and adding a callback
     * recreates the registry.
     */
    private transient ListChangeRegistry mListeners = new ListChangeRegistry();


    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        if (mListeners == null) {
            mListeners = new ListChangeRegistry();
        }
        mListeners.add((OnListChangedCallback) callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        if (mListeners != null) {
            mListeners.remove((OnListChangedCallback) callback);
        }
    }

    //用新数据替换全部内容
    public boolean setNewData(Collection c) {
        final int oldSize = size();
        final int newSize = c == null ? 0 : c.size();
        // Only empty-to-empty counts as unchanged: an empty list given null returns false and
        // sends nothing. super.clear and super.addAll keep the swap to one full-change notice.
        boolean changed = oldSize > 0 || newSize > 0;
        super.clear();
        if (newSize > 0) {
            super.addAll(c);
        }
        if (changed) {
            notifySetNewData();
        }
        return changed;
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        notifyAdd(size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        notifyAdd(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int oldSize = size();
        boolean changed = collection != null && super.addAll(collection);
        if (changed) {
            // Count is the size difference: 3 items plus 2 notifies an insertion of 2 at 3. A null
            // collection returns false.
            notifyAdd(oldSize, size() - oldSize);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean changed = collection != null && super.addAll(index, collection);
        if (changed) {
            notifyAdd(index, collection.size());
        }
        return changed;
    }

    /**
     * Moves the element at position i to position j; adjacent elements are swapped
     *
     * @param i
     * @param j
     */
    public void move(int i, int j) {
        T temp = get(i);
        // Positions spanned, passed to notifyMoved as itemCount. A span of 2 swaps directly;
        // otherwise remove and reinsert at j shifts those between, e.g. i=1, j=4: span 4, elements
        // 2..4 slide to 1..3 and the moved one lands at 4.
        int changed = Math.abs(i - j) + 1;
        if (changed == 2) {
            super.set(i, get(j));
            super.set(j, temp);
        } else {
            super.remove(i);
            super.add(j, temp);
        }
        if (mListeners != null) {
            mListeners.notifyMoved(this, i, j, changed);
        }
    }

    /**
     * 将一个范围内的list移动到另一个位置的list
     *
     * @param oldIndex
     * @param newIndex
     * @param itemCount
     */
    public boolean moveRange(int oldIndex, int newIndex, int itemCount) {
        if (oldIndex == newIndex) {
            return false;
        } else {
            // Moving forward, the block's last element ends at newIndex. If newIndex directly
            // follows the block, moving that one element before it is enough: oldIndex=2,
            // itemCount=3, newIndex=5 puts element 5 at 2 and the block at 3..5.
            if (oldIndex < newIndex) {
                if ((oldIndex + itemCount) == newIndex) {
                    move(newIndex, oldIndex);
                    return true;
                }
                int changed = newIndex - oldIndex;
                List<T> temp = new ArrayList<>(subList(oldIndex, oldIndex + itemCount));
                // Shift the elements after the block left by itemCount, always reading ahead of
                // the write; the block was copied first. E.g. oldIndex=1, itemCount=2, newIndex=5:
                // elements 3..5 go to 1..3, the block goes to 4..5, and changed + 1 = 5 positions
                // are reported.
                for (int k = 0; k < (changed - itemCount + 1); k++) {
                    super.set(oldIndex + k, get(oldIndex + itemCount + k));
                }
                for (int i = 0; i < temp.size(); i++) {
                    super.set(newIndex - itemCount + 1 + i, temp.get(i));
                }
                if (mListeners != null) {
                    mListeners.notifyMoved(this, oldIndex, newIndex, itemCount);
                    mListeners.notifyChanged(this, oldIndex, changed + 1);
                }
            } else {
                // Moving backward, the block's first element ends at newIndex; if the block moves
                // back by one, the element before it is moved past the block's end.
                if ((oldIndex - 1) == newIndex) {
                    move(newIndex, oldIndex + itemCount - 1);
                } else {
                    // Save the span the block will cover, copy the block down, then refill after
                    // it: oldIndex=5, itemCount=2, newIndex=2 puts the block at 2..3 and old 2..4
                    // at 4..6, reporting 5 changed positions.
                    List<T> temp = new ArrayList<>(subList(newIndex, oldIndex));
                    for (int k = 0; k < itemCount; k++) {
                        super.set(newIndex + k, get(oldIndex + k));
                    }
                    for (int i = 0; i < temp.size(); i++) {
                        super.set(newIndex + itemCount + i, temp.get(i));
                    }
                    if (mListeners != null) {
                        mListeners.notifyMoved(this, oldIndex, newIndex, itemCount);
                        mListeners.notifyChanged(this, newIndex, oldIndex - newIndex + itemCount);
                    }
                }

            }
        }
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        if (mListeners != null) {
            mListeners.notifyChanged(this);
        }
    }

    @Override
    public T remove(int index) {
        T object = super.remove(index);
        notifyRemove(index, 1);
        return object;
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index >= 0) {
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        notifyRangeChanged(index, 1);
        return old;
    }

    public void setRange(List<? extends T> targetList, int targetPosition) {
        // Overwrites in place through super.set, so one range-change notice covers all;
        // targetPosition plus targetList.size() must not exceed size().
        if (targetList != null && targetPosition >= 0) {
            for (int k = 0; k < targetList.size(); k++) {
                super.set(k + targetPosition, targetList.get(k));
            }
            notifyRangeChanged(targetPosition, targetList.size());
        }
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        notifyRemove(fromIndex, toIndex - fromIndex);
    }

    private void notifyAdd(int position, int count) {
        if (mListeners != null) {
            mListeners.notifyInserted(this, position, count);
        }

    }

    private void notifyRemove(int position, int count) {
        if (mListeners != null) {
            mListeners.notifyRemoved(this, position, count);
        }
    }

    public void notifySetNewData() {
        if (mListeners != null) {
            mListeners.notifyChanged(this);
        }
    }

    public void notifyRangeChanged(int position, int count) {
        if (mListeners != null) {
            mListeners.notifyChanged(this, position, count);
        }
    }

    public void notifyRangeChanged(int position) {
        notifyRangeChanged(position, 1);
    }


    public void addData(Collection<? extends T> newData) {
        addData(newData, false);
    }

    public void addData(Collection<? extends T> newData, Boolean isDirty) {
        if (newData == null) {
            return;
        }
        // Replaces the whole list when isDirty is set or the list is empty, otherwise appends;
        // isDirty is unboxed, so it must not be null.
        if (isDirty || isEmpty()) {
            setNewData(newData);
        } else {
            addAll(newData);
        }
    }
}
