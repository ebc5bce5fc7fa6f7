/*
 * Callback that the message list adapter fires when its progress row is bound.
 */
package com.brasatia.kalimat.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
