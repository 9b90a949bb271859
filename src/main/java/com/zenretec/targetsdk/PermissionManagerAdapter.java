/*
 * Adapts the activity's PermissionItem list to RecyclerViewPlus content rows. Each bound row shows
 * the item's title, description and icon. A tap calls performAction with the activity passed to
 * the constructor. setItems replaces the list and refreshes all rows.
 */
package com.zenretec.targetsdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * Starts empty, so the content count is 0 until setItems is called.
     */
    private List<PermissionManagerActivity.PermissionItem> items = new ArrayList<>();
    private Activity activity;

    public PermissionManagerAdapter(Activity activity) {
        this.activity = activity;
    }

    private void onItemClick(PermissionManagerActivity.PermissionItem item, View view) {
        item.performAction(this.activity);
    }

    @Override
    public int getContentItemCount() {
        return this.items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        // Guards against a stale or out-of-range position before indexing.
        if (this.items == null || position >= this.items.size() || position < 0) {
            return;
        }

        PermissionManagerActivity.PermissionItem item = this.items.get(position);
        // Rows from a holder of any other type are left unbound.
        if (item == null || !(holder instanceof PermissionManagerViewHolder)) {
            return;
        }

        PermissionManagerViewHolder permissionHolder = (PermissionManagerViewHolder) holder;
        permissionHolder.titleView.setText(item.title);
        permissionHolder.contentView.setText(item.description);
        permissionHolder.iconView.setImageResource(item.iconRes);

        // The listener is set again on each bind, so a recycled row acts on its current item
        // rather than an earlier one.
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        // Inflates with the application context; the parent is passed only for layout params, with
        // attachToRoot false.
        return new PermissionManagerViewHolder(LayoutInflater.from(AppContextHolder.getContext())
                .inflate(R.layout.layout_item_permission_manager, parent, false));
    }

    public void setItems(List<PermissionManagerActivity.PermissionItem> items) {
        // A null argument is ignored and the previous list stays. Otherwise the caller's list is
        // stored by reference, not copied.
        if (items != null) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }
}
