package com.zenretec.ui.widget.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the rows of one item class in a MultiTypeAdapter.
 *
 * @param <T>  the item class
 * @param <VH> the holder type the adapter creates
 * @param <H>  the binder's own holder type, the one bound
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder, H extends RecyclerView.ViewHolder> {

    /**
     * Set by the adapter the binder is registered with.
     */
    MultiTypeAdapter adapter;

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull H holder, int position, @NonNull T item);

    /**
     * The adapter this binder is registered with, or null before registration.
     */
    public MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
