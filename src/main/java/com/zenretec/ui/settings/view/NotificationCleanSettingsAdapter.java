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

/**
 * Adapter for notification-clean rows. It keeps its own item list, filled only through setItems.
 */
public class NotificationCleanSettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private View.OnClickListener clickListener;
    private final List<ShareParams> items;

    NotificationCleanSettingsAdapter(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
        items = new ArrayList<>();
    }

    private void bindItem(NotificationCleanSettingsViewHolder notificationCleanSettingsViewHolder, int i) {
        ShareParams shareParams = items.get(i);
        // A null entry leaves a recycled row showing whatever it was last bound to.
        if (shareParams == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        ImageView imageView = notificationCleanSettingsViewHolder.iconView;
        Uri uri = shareParams.imageUri;
        ImageLoader.loadImage(context, imageView, uri, R.drawable.public_icon_bg, false);
        notificationCleanSettingsViewHolder.titleView.setText(shareParams.title);
        notificationCleanSettingsViewHolder.contentView.setText(shareParams.content);
        notificationCleanSettingsViewHolder.switchView.setSelected(shareParams.hasImage);
        if (clickListener != null) {
            // The tag carries the row position; the fragment's onClick reads it back as an
            // Integer.
            notificationCleanSettingsViewHolder.switchView.setTag(Integer.valueOf(i));
            notificationCleanSettingsViewHolder.switchView.setOnClickListener(clickListener);
        }
        // Divider shows (0) only on a row that is not last and is enabled; 8 hides it. With 3
        // items, index 2 is last and hides both divider and bottom view.
        int i2 = 8;
        boolean z = i == getContentItemCount() - 1;
        View view = notificationCleanSettingsViewHolder.dividerView;
        if (!z && shareParams.enabled) {
            i2 = 0;
        }
        view.setVisibility(i2);
        notificationCleanSettingsViewHolder.bottomView.setVisibility(z ? 8 : 0);
    }

    @Override
    protected int getContentItemViewType(int i) {
        // View type comes from the item's mode; a null item or out-of-range index falls back to
        // the default type.
        if (i < items.size()) {
            ShareParams shareParams = items.get(i);
            if (shareParams != null) {
                return shareParams.mode;
            }
            return super.getContentItemViewType(i);
        }
        return super.getContentItemViewType(i);
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder contentViewHolder, int i) {
        if (contentViewHolder instanceof NotificationCleanSettingsViewHolder) {
            bindItem((NotificationCleanSettingsViewHolder) contentViewHolder, i);
        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int i) {
        View view;
        try {
            Context context = AppContextHolder.getContext();
            LayoutInflater from = LayoutInflater.from(context);
            // Type 1 builds a switch row and type 2 a group row; any other type returns null.
            if (i == 1) {
                view = from.inflate(R.layout.clean_notification_list_item, viewGroup, false);
                return new NotificationCleanSettingsViewHolder(view);
            }
            if (i == 2) {
                view = from.inflate(R.layout.clean_notification_group_item, viewGroup, false);
                return new SettingsGroupItemViewHolder(view);
            }
        } catch (Exception e) {
        }
        return null;
    }

    void setItems(List<ShareParams> list) {
        // A null list leaves the current items; otherwise the contents are copied in and every row
        // is refreshed.
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        super.notifyDataSetChanged();
    }
}
