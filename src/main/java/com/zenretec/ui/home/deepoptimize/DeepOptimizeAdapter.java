/*
 * Renders the deep-optimize menu as a vertical list of groups, one row per key of the given
 * LinkedHashMap in its iteration order, and each row holds a nested four-column grid of FuncItem
 * entries. The outer adapter copies the titles and lists into its own collections. On every bind
 * it builds a fresh FuncItemAdapter for that group and hands it the current click listener. Taps
 * on a grid item, and on the extra header shown only for the group whose title matches the
 * clean_speedup string, all reach the same FuncItemAdapter.Listener.
 */
package com.zenretec.ui.home.deepoptimize;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.FuncItem;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeepOptimizeAdapter extends RecyclerView.Adapter<DeepOptimizeAdapter.Holder> {

    private Context context;
    /**
     * Keys of groupItems kept in map order, so position n in this list maps to the n-th group.
     */
    private List<String> groupTitles;
    private LinkedHashMap<String, List<FuncItem>> groupItems;
    private FuncItemAdapter.Listener listener;

    /**
     * Copies the map, so later changes to the caller's map do not show until setData is called;
     * null or empty input gives zero rows.
     */
    public DeepOptimizeAdapter(Context context, LinkedHashMap<String, List<FuncItem>> groups) {
        this.context = context;
        groupTitles = new ArrayList<>();
        groupItems = new LinkedHashMap<>();
        if (groups != null && !groups.isEmpty()) {
            groupTitles.addAll(groups.keySet());
            groupItems.putAll(groups);
        }
    }

    @Override
    public int getItemCount() {
        return groupTitles == null ? 0 : groupTitles.size();
    }

    /**
     * Both collections are cleared and refilled from the same map, which keeps the titles and the
     * lists matched; every row is then redrawn.
     */
    public void setData(LinkedHashMap<String, List<FuncItem>> groups) {
        if (groupTitles == null) {
            groupTitles = new ArrayList<>();
        }
        groupTitles.clear();
        if (groupItems == null) {
            groupItems = new LinkedHashMap<>();
        }
        groupItems.clear();
        if (groups != null && !groups.isEmpty()) {
            groupTitles.addAll(groups.keySet());
            groupItems.putAll(groups);
        }
        notifyDataSetChanged();
    }

    public void setListener(FuncItemAdapter.Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_deep_optimize_group, parent, false)
        );
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String title = groupTitles.get(position);
        holder.groupTitle.setText(title);
        // A new layout manager and adapter are attached on each bind because a recycled holder may
        // have shown another group before.
        holder.itemsRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        // groupItems.get may return null for a title, which FuncItemAdapter turns into an empty
        // grid.
        com.zenretec.ui.home.deepoptimize.DeepOptimizeAdapter.FuncItemAdapter adapter = new DeepOptimizeAdapter.FuncItemAdapter(context, groupItems.get(title));
        // The listener is copied at bind time, so rows bound before setListener keep the earlier
        // value until they are bound again.
        adapter.setListener(listener);
        holder.itemsRecycler.setAdapter(adapter);

        // Only the row whose title equals the clean_speedup string gets the timing header; other
        // rows hide it with GONE so a recycled holder does not keep a header from an earlier bind.
        if (TextUtils.equals(context.getString(R.string.clean_speedup), title)) {
            holder.groupHeadView.setVisibility(View.VISIBLE);
            // The header item is built on each bind from 30 and the timing strings rather than
            // taken from the group's list.
            final FuncItem timingItem = new FuncItem(30, context.getString(R.string.timing_clean), context.getString(R.string.timing_clean_desc), false);
            holder.headIcon.setImageResource(timingItem.getIconRes());
            holder.headTitle.setText(timingItem.title);
            holder.headDesc.setText(timingItem.subtitle);
            // Reads the outer listener field at click time, unlike the grid items, which use the
            // value passed in at bind.
            holder.groupHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFuncItemClicked(timingItem);
                    }
                }
            });
        } else {
            holder.groupHeadView.setVisibility(View.GONE);
        }

    }

    /**
     * Grid adapter for one group's items; it overrides only the content hooks of
     * RecyclerViewPlus.HeaderFooterItemAdapter, so the counts and positions here refer to content
     * items only.
     */
    public static class FuncItemAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

        private Context context;
        private List<FuncItem> items;
        private Listener listener;

        /**
         * Copies the list; null or empty input gives an empty grid.
         */
        public FuncItemAdapter(Context context, List<FuncItem> items) {
            this.context = context;
            this.items = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getContentItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
            final FuncItem item = items.get(position);
            // A null entry is skipped with nothing bound to the holder.
            if (item == null) {
                return;
            } else if (holder instanceof ItemHolder) {
                ItemHolder vh = (ItemHolder) holder;
                vh.iconView.setImageResource(item.getIconRes());
                vh.titleView.setText(item.title);
                // Enabled items show the bubble and load gif_highlight into the highlight view
                // through ImageLoader; otherwise both views are hidden so that a recycled holder
                // does not keep them.
                if (item.enabled) {
                    vh.bubbleView.setVisibility(View.VISIBLE);
                    vh.highlightView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, vh.highlightView, R.drawable.gif_highlight, null, false);
                } else {
                    vh.bubbleView.setVisibility(View.GONE);
                    vh.highlightView.setVisibility(View.GONE);
                }

                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFuncItemClicked(item);
                        }
                    }
                });
            }
        }

        @Override
        public ContentViewHolder onCreateContentViewHolder(final ViewGroup parent, int viewType) {
            ItemHolder holder = new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_deep_optimize_group_func, parent, false));
            return holder;
        }

        /**
         * Refills the existing list in place and then redraws the whole grid.
         */
        public void setItems(List<FuncItem> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void setListener(Listener l) {
            listener = l;
        }

        public interface Listener {
            void onFuncItemClicked(FuncItem item);
        }

        public static class ItemHolder extends ContentViewHolder {
            private View rootView;
            private ImageView iconView;
            private TextView titleView;
            private TextView bubbleView;
            private ImageView highlightView;

            public ItemHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView.findViewById(R.id.item_root);
                iconView = itemView.findViewById(R.id.iv_icon);
                titleView = itemView.findViewById(R.id.tv_title);
                bubbleView = itemView.findViewById(R.id.tv_bubble);
                highlightView = itemView.findViewById(R.id.iv_bubble_highlight);
            }
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private View groupHeadView;
        private ImageView headIcon;
        private TextView headTitle;
        private TextView headDesc;

        private TextView groupTitle;
        private RecyclerViewPlus itemsRecycler;

        public Holder(@NonNull View itemView) {
            super(itemView);

            groupHeadView = itemView.findViewById(R.id.cl_group_head);
            headIcon = itemView.findViewById(R.id.iv_head_icon);
            headTitle = itemView.findViewById(R.id.tv_head_title);
            headDesc = itemView.findViewById(R.id.tv_head_desc);

            groupTitle = itemView.findViewById(R.id.tv_group_title);
            itemsRecycler = itemView.findViewById(R.id.rv_group_items);
        }
    }
}
