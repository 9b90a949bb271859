/*
 * Stores a view holder and its data at construction so that bind() can later pass both to the
 * subclass's bind implementation.
 */
package com.app.core;

import com.zenretec.library.ui.widget.RecyclerViewPlus;

public abstract class ContentBinder<T extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder, E> {

    private T holder;
    private E data;

    public ContentBinder(T holder, E data) {
        this.holder = holder;
        this.data = data;
    }

    public void bind() {
        bind(holder, data);
    }

    public abstract void bind(T holder, E data);

}
