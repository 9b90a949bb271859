/*
 * Supplies the multi-type list row for a BottomFlagItem: it inflates a fixed layout for each
 * holder and binds nothing, so every such row looks the same.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.BottomFlagItem;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.ItemViewBinder;

import org.jetbrains.annotations.NotNull;

/**
 * 底部标志栏
 */
public class ListBottomFlagViewBinder extends ItemViewBinder<BottomFlagItem, RecyclerView.ViewHolder, ListBottomFlagViewBinder.ViewHolder> {
    @NonNull
    @NotNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull LayoutInflater inflater, @NonNull @NotNull ViewGroup viewGroup) {
        // With a null root, the layout's root layout_* attributes are not applied, and the
        // RecyclerView supplies default layout params when it adds the row.
        View view = inflater.inflate(R.layout.item_list_bottom_flag,null);
        return new ViewHolder(view);
    }

    /**
     * Nothing is read from the item, so the row stays exactly as inflated.
     */
    @Override
    protected void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position, @NonNull @NotNull BottomFlagItem item) {

    }

    /**
     * Adds no fields and only wraps the inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
