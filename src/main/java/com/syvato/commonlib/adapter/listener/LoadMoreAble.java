package com.syvato.commonlib.adapter.listener;

/**
 * Paging contract: the listener asks for more data, and the implementer ends each load as done, no
 * more data, or error.
 */
public interface LoadMoreAble {
    /**
     * set the listener invoked when more data should be loaded
     *
     * @param onLoadMoreListener the listener
     */
    void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener);

    /**
     * finish loading more data
     */
    void finishLoadMore();

    /**
     * finish loading more data and no more data
     */
    void finishLoadMoreWithNoMoreData();

    /**
     * refresh the empty state; does nothing by default
     */
    default void refreshEmpty() {
        ;
    }

    /**
     * fail in loading more data
     */
    void finishLoadError();
}
