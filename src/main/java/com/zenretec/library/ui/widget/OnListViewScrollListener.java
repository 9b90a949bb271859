package com.zenretec.library.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told of the scrolling of a RecyclerViewPlus.
 */
public interface OnListViewScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
