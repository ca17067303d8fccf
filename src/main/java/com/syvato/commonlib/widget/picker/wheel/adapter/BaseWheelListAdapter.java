/*
 * Holds one wheel's list and selected index. getCurList builds the list on first access and every
 * getter and setter calls it first, so the index is always fitted to a built list. A selection
 * change or a list replacement runs onSelectChanged, which calls the onWheelDataChange callback.
 * replaceList also notifies the bound WheelView through the data-change listener.
 */
package com.syvato.commonlib.widget.picker.wheel.adapter;

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Data of one wheel: the list is built lazily by initList, the selection starts at defIndex (the
 * first item when that is out of range) and is moved by the wheel.
 */
public abstract class BaseWheelListAdapter<T> {
    private List<T> curList;
    /**
     * Index into curList, or -1 while the list is empty.
     */
    private int selectIndex;
    private DataChangeListener dataChangeListener;
    private Function0<Unit> onWheelDataChange;

    public abstract List<T> initList();

    public abstract int defIndex(List<T> curList);

    public List<T> getCurList() {
        if (curList == null) {
            List<T> list = initList();
            curList = list == null ? new ArrayList<>() : list;
            selectIndex = fit(defIndex(curList));
        }
        return curList;
    }

    public T getSelectItem() {
        List<T> list = getCurList();
        // null when the list is empty.
        return selectIndex >= 0 && selectIndex < list.size() ? list.get(selectIndex) : null;
    }

    public int getSelectIndex() {
        getCurList();
        return selectIndex;
    }

    public void setSelectIndex(int index) {
        getCurList();
        index = fit(index);
        // An index that equals the current one after fitting does not run onSelectChanged.
        if (index == selectIndex) return;
        selectIndex = index;
        onSelectChanged();
    }

    /**
     * Items that implement IMultiPickerBean show their getText; any other item shows
     * String.valueOf.
     */
    public String getText(int index) {
        T item = getCurList().get(index);
        return item instanceof IMultiPickerBean ? ((IMultiPickerBean) item).getText() : String.valueOf(item);
    }

    public void setOnWheelDataChange(Function0<Unit> listener) {
        onWheelDataChange = listener;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        dataChangeListener = listener;
    }

    /** Replaces the list, keeping the selected position where it still exists. */
    protected void replaceList(List<T> list) {
        // Builds the old list first, so selectIndex holds a fitted value before it is refitted to
        // the new list.
        getCurList();
        curList = list == null ? new ArrayList<>() : list;
        selectIndex = fit(selectIndex);
        if (dataChangeListener != null) dataChangeListener.onDataChange();
        onSelectChanged();
    }

    protected void onSelectChanged() {
        if (onWheelDataChange != null) onWheelDataChange.invoke();
    }

    /**
     * Clamps into the list: with size 3, 5 gives 2 and -4 gives 0; an empty list gives -1.
     */
    private int fit(int index) {
        int size = curList.size();
        return size == 0 ? -1 : Math.max(0, Math.min(index, size - 1));
    }
}
