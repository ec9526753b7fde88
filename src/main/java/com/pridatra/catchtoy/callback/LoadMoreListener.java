package com.pridatra.catchtoy.callback;

/**
 * Told when a list is pulled down at its top.
 */
public interface LoadMoreListener {
    void loadMore();
}
