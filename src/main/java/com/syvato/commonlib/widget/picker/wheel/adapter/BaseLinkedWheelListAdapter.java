package com.syvato.commonlib.widget.picker.wheel.adapter;

import java.util.List;

/**
 * A wheel whose list depends on the selection of the wheel above it (UP); changing this wheel's
 * selection rebuilds the chain of next levels.
 */
public abstract class BaseLinkedWheelListAdapter<UP, T> extends BaseWheelListAdapter<T> {
    private BaseLinkedWheelListAdapter<?, UP> upLevelAdapter;
    private BaseLinkedWheelListAdapter<? extends T, ?> nextLevelAdapter;

    public abstract List<T> getList(UP upLevelSelect);

    /** The upper selection to list from while no upper level is bound. */
    public abstract UP defUpLevel();

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public List<T> initList() {
        if (upLevelAdapter == null && this instanceof TopLevelBaseLinkedWheelListAdapter) {
            return (List<T>) ((TopLevelBaseLinkedWheelListAdapter) this).getList();
        }
        return getList(upLevelAdapter != null ? upLevelAdapter.getSelectItem() : defUpLevel());
    }

    public BaseLinkedWheelListAdapter<?, UP> getUpLevelAdapter() {
        return upLevelAdapter;
    }

    public BaseLinkedWheelListAdapter<? extends T, ?> getNextLevelAdapter() {
        return nextLevelAdapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bindNextLevelAdapter(BaseLinkedWheelListAdapter<? extends T, ?> next) {
        nextLevelAdapter = next;
        if (next != null) ((BaseLinkedWheelListAdapter) next).upLevelAdapter = this;
    }

    /** Level in the chain, 0 for the top. */
    public int getDeep() {
        return upLevelAdapter == null ? 0 : upLevelAdapter.getDeep() + 1;
    }

    @Override
    protected void onSelectChanged() {
        super.onSelectChanged();
        if (nextLevelAdapter != null) refresh(nextLevelAdapter);
    }

    private static <X> void refresh(BaseWheelListAdapter<X> adapter) {
        adapter.replaceList(adapter.initList());
    }
}
