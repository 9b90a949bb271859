/*
 * Adapts a list of ShareParams entries for the notification-clean settings list, using the header
 * and footer scheme of RecyclerViewPlus. Each entry's viewType picks either a per-app row with
 * icon, title, content and switch, or a group row. Per-app rows carry their position as the switch
 * tag and share the click listener passed in, so the owner can map a switch tap back to an item.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.core.AppContextHolder;
import com.app.core.ImageLoader;
import com.app.core.ShareParams;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanSettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * May be null; then row switches get neither a tag nor a listener.
     */
    private View.OnClickListener clickListener;
    /**
     * Holds a copy of the last list given to setItems; it is never null.
     */
    private final List<ShareParams> items;

    NotificationCleanSettingsAdapter(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        items = new ArrayList<>();
    }

    private void bindItem(NotificationCleanSettingsViewHolder notificationCleanSettingsViewHolder, int position) {
        ShareParams shareParams = items.get(position);
        // A null entry leaves the holder exactly as it was.
        if (shareParams == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        ImageView imageView = notificationCleanSettingsViewHolder.iconView;
        Uri uri = shareParams.imageUri;
        ImageLoader.loadImage(context, imageView, uri, R.drawable.public_icon_bg, false);
        notificationCleanSettingsViewHolder.titleView.setText(shareParams.title);
        notificationCleanSettingsViewHolder.contentView.setText(shareParams.content);
        notificationCleanSettingsViewHolder.switchView.setSelected(shareParams.cleanEnabled);
        if (clickListener != null) {
            // The tag holds the adapter position, which the listener reads to know which entry was
            // tapped.
            notificationCleanSettingsViewHolder.switchView.setTag(Integer.valueOf(position));
            notificationCleanSettingsViewHolder.switchView.setOnClickListener(clickListener);
        }
        // Divider shows only on a row that is not last and is enabled. With 3
        // items, index 2 is last and hides both divider and bottom view.
        int dividerVisibility = View.GONE;
        boolean isLast = position == getContentItemCount() - 1;
        View view = notificationCleanSettingsViewHolder.dividerView;
        if (!isLast && shareParams.enabled) {
            dividerVisibility = View.VISIBLE;
        }
        view.setVisibility(dividerVisibility);
        notificationCleanSettingsViewHolder.bottomView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Positions past the list, or null entries, fall back to the base type; with 3 items,
        // position 3 uses super.
        if (position < items.size()) {
            ShareParams shareParams = items.get(position);
            if (shareParams != null) {
                return shareParams.viewType;
            }
            return super.getContentItemViewType(position);
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder contentViewHolder, int position) {
        // Holders of any other class are left unbound here.
        if (contentViewHolder instanceof NotificationCleanSettingsViewHolder) {
            bindItem((NotificationCleanSettingsViewHolder) contentViewHolder, position);
        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        try {
            Context context = AppContextHolder.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Any view type other than these two, or any exception while inflating, ends in a null
            // return.
            if (viewType == ShareParams.VIEW_TYPE_ITEM) {
                view = inflater.inflate(R.layout.clean_notification_list_item, viewGroup, false);
                return new NotificationCleanSettingsViewHolder(view);
            }
            if (viewType == ShareParams.VIEW_TYPE_GROUP) {
                view = inflater.inflate(R.layout.clean_notification_group_item, viewGroup, false);
                return new SettingsGroupItemViewHolder(view);
            }
        } catch (Exception e) {
        }
        return null;
    }

    void setItems(List<ShareParams> list) {
        // A null list is ignored and the previous items stay; otherwise the contents are replaced
        // and the whole list is redrawn.
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        super.notifyDataSetChanged();
    }
}
