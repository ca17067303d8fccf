/*
 * Callback, set through LoadMoreAble, that is called when more data should load.
 */
package com.syvato.commonlib.adapter.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
