/*
 * Feeds a RecyclerViewPlus header/footer list from ResourceConfig entries, and each entry's style
 * picks its row kind. Style 1 gives an authority row and style 2 gives a group header. updateItems
 * swaps in a new list and redraws everything. Authority rows tag their button with their
 * ResourceConfig so that one shared click listener can tell which entry was tapped.
 */
package com.zenretec.ui.settings.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.AppContextHolder;
import com.app.core.ResourceConfig;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class AuthoritySettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * Owned copy of the rows, so later changes to the caller's list are not seen until updateItems
     * is called again.
     */
    private final List<ResourceConfig> items = new ArrayList<>();

    private View.OnClickListener clickListener;

    AuthoritySettingsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void bindItemViewHolder(AuthoritySettingsItemViewHolder holder, int position) {
        ResourceConfig item = items.get(position);
        // A null entry returns early, so a recycled holder keeps the text from its previous
        // binding.
        if (null == item) {
            return;
        }
        holder.titleView.setText(item.titleResId);
        holder.contentView.setText(item.messageResId);
        holder.authorizeButton.setText(item.buttonResId);
        holder.authorizeButton.setEnabled(item.buttonEnabled);
        // The divider is hidden only under the last entry; with 3 items, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE.
        holder.dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        // With no listener, neither the tag nor a listener is set, so a recycled button keeps
        // whatever it had before.
        if (clickListener != null) {
            holder.authorizeButton.setTag(item);
            holder.authorizeButton.setOnClickListener(clickListener);
        }
    }

    private void bindGroupViewHolder(SettingsGroupItemViewHolder holder, int position) {
        ResourceConfig item = items.get(position);
        if (null == item) {
            return;
        }
        holder.titleView.setText(item.titleResId);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // The entry's style becomes the view type, and onCreateContentViewHolder only builds
        // holders for 1 and 2. Positions past the list fall back to the base class type.
        return position < items.size() ? items.get(position).style : super.getContentItemViewType(position);
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof AuthoritySettingsItemViewHolder) {
            bindItemViewHolder((AuthoritySettingsItemViewHolder) holder, position);
        } else if (holder instanceof SettingsGroupItemViewHolder) {
            bindGroupViewHolder((SettingsGroupItemViewHolder) holder, position);
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from AppContextHolder rather than the parent's
        // context.
        LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
        // 1: authority item, 2: group header
        if (viewType == 1) {
            return new AuthoritySettingsItemViewHolder(
                    inflater.inflate(R.layout.authority_list_item, parent, false)
            );
        }else if(viewType == 2) {
            return new SettingsGroupItemViewHolder(
                    inflater.inflate(R.layout.clean_notification_group_item, parent, false)
            );
        }
        // Any view type other than 1 or 2 gets no holder here.
        return null;
    }

    void updateItems(List<ResourceConfig> items) {
        // A null list leaves the current rows as they are, while an empty list clears them.
        if (null == items) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }
}
