/*
 * Each notify method calls the matching OnListChangedCallback method on every registered callback,
 * in the order they were added, passing the list and the range unchanged.
 */
package com.syvato.commonlib.adapter.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks of an ObservableList and hands each change on to all of them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListChangeRegistry {
    // A copy-on-write list lets a callback add or remove callbacks while a notify loop runs; the
    // loop keeps going over the callbacks that were present when it started.
    private final List<ObservableList.OnListChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    public void add(ObservableList.OnListChangedCallback callback) {
        // Null, and a callback already present by equals, are ignored, so each callback is called
        // once per change.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void remove(ObservableList.OnListChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyChanged(ObservableList list) {
        for (ObservableList.OnListChangedCallback c : callbacks) c.onChanged(list);
    }

    public void notifyChanged(ObservableList list, int start, int count) {
        for (ObservableList.OnListChangedCallback c : callbacks) c.onItemRangeChanged(list, start, count);
    }

    public void notifyInserted(ObservableList list, int start, int count) {
        for (ObservableList.OnListChangedCallback c : callbacks) c.onItemRangeInserted(list, start, count);
    }

    public void notifyRemoved(ObservableList list, int start, int count) {
        for (ObservableList.OnListChangedCallback c : callbacks) c.onItemRangeRemoved(list, start, count);
    }

    public void notifyMoved(ObservableList list, int from, int to, int count) {
        for (ObservableList.OnListChangedCallback c : callbacks) c.onItemRangeMoved(list, from, to, count);
    }
}
