/*
 * Backs a list view of notifications. Each row shows a title, optional content, an icon or a
 * default shape, and an HH:mm time, and tapping a row fires its PendingIntent. The adapter keeps
 * its own list, which setNotifications, removeNotification and clearNotifications change before
 * calling notifyDataSetChanged. Rows reuse a view holder stored under a keyed tag, while the row's
 * position sits in the root view's plain tag, so the click listener looks the item up at click
 * time. After a tap, the adapter records the item whose intent was sent and asks
 * NotificationCleanManager to refresh.
 */
package com.app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.notifyclean.NotificationInfo;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<NotificationInfo> notifications = new ArrayList<>();
    /**
     * Set only after a successful send from a row click. Nothing in this class clears it.
     */
    private NotificationInfo lastClicked;
    /**
     * Receives the convertView passed for position 0, which is null whenever that row was just
     * inflated.
     */
    private View headerView;

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clearNotifications() {
        notifications.clear();
        notifyDataSetChanged();
    }

    public NotificationInfo getLastClicked() {
        return lastClicked;
    }

    @Override
    public NotificationInfo getItem(int index) {
        // An out-of-range index returns null instead of throwing. bind and the click listener both
        // accept that null.
        if (index >= 0 && notifications.size() > index) {
            return notifications.get(index);
        }
        return null;
    }

    public void removeNotification(int index) {
        if (index >= 0 && notifications.size() > index) {
            notifications.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setNotifications(ArrayList<NotificationInfo> notificationInfos) {
        // A null list is ignored and the current rows stay. Otherwise the elements are copied in,
        // so later changes to the caller's list do not show here.
        if (notificationInfos != null) {
            notifications.clear();
            notifications.addAll(notificationInfos);
            notifyDataSetChanged();
        }
    }


    public void setLastClicked(NotificationInfo lastClicked) {
        this.lastClicked = lastClicked;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            headerView = convertView;
        }
        NotificationViewHolder holder = null;
        View itemView = null;
        if (convertView != null) {
            itemView = convertView;
            // A recycled view with no holder under this key is returned as it is, without being
            // bound.
            Object tag = itemView.getTag(R.id.iv_clean);
            if (tag instanceof NotificationViewHolder) {
                holder = (NotificationViewHolder) tag;
            }
        } else {
            itemView = inflater.inflate(R.layout.list_item_clean_notification, parent, false);
            holder = new NotificationViewHolder(this, itemView);
            itemView.setTag(R.id.iv_clean, holder);
        }
        if (holder != null) {
            holder.bind(position, getItem(position));
        }
        return itemView;
    }

    public static class NotificationViewHolder {

        public Context context;
        public NotificationAdapter adapter;
        public View rootView;
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public TextView timeView;

        public NotificationViewHolder(NotificationAdapter adapter, View view) {
            context = view.getContext();
            this.adapter = adapter;
            this.rootView = view;
            this.iconView = view.findViewById(R.id.ivIcon);
            this.titleView = view.findViewById(R.id.tvNotificationTitle);
            this.descView = view.findViewById(R.id.tvNotificationDesc);
            this.timeView = view.findViewById(R.id.tvNotificationTime);
        }

        public void bind(int position, NotificationInfo info) {
            if (info == null) return;
            this.titleView.setText(info.title);
            if (!TextUtils.isEmpty(info.content)) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(info.content);
            } else {
                descView.setVisibility(View.GONE);
            }
            Bitmap icon = info.icon;
            if (icon != null) {
                iconView.setImageBitmap(icon);
            } else {
                iconView.setImageResource(R.drawable.nc_notication_default_icon_shape);
            }
            if (info.time > 0) {
                String time = DateFormatUtil.format(info.time, "HH:mm");
                timeView.setText(time);
            } else {
                timeView.setText("");
            }


            // The position is stored as the plain tag, separate from the holder's keyed tag. It is
            // rewritten on every bind, so a recycled row reports its current position.
            rootView.setTag(Integer.valueOf(position));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        final int index = (int) tag;
                        final NotificationInfo item = adapter.getItem(index);
                        if (item != null) {
                            PendingIntent intent = item.intent;
                            if (intent != null) {
                                try {
                                    intent.send();
                                    // lastClicked changes only when send returns without throwing.
                                    adapter.setLastClicked(item);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                        // The manager is refreshed after every tap on a tagged row, even when the
                        // item is gone, has no intent or the send failed.
                        NotificationCleanManager.getInstance().refresh();
                    }
                }
            });
        }
    }
}
