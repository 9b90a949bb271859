/*
 * Displays tool entries as a grid of icon-and-title cells and routes taps on them. Items arrive
 * through setItems and are read by getItemCount and onBindViewHolder. Binding stores each item's
 * type as the cell's view tag and registers the adapter itself as the click listener. onClick
 * reads the type back from the tag and then either starts an activity with the stored context or
 * shows a short toast. setItems calls no notify method, and ToolFragment calls it before
 * setAdapter.
 */
package com.zenretec.ui.home.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.FastClickChecker;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.ui.home.tools.activity.RelationToolActivity;
import com.zenretec.ui.home.tools.activity.RulerToolActivity;
import com.zenretec.ui.home.tools.activity.SubtitleToolActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolItemViewHolder> implements View.OnClickListener {

    /**
     * Holds the caller's list by reference; null is shown as an empty grid.
     */
    private ArrayList<ToolItem> items;
    /**
     * Used both to inflate cells and to start tool activities; onClick does nothing when it is
     * null.
     */
    private Context context;

    public ToolAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    @NotNull
    public ToolItemViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; parent is passed
        // only so the layout params from item_tool_box are applied.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_tool_box, parent, false);
        ToolItemViewHolder holder = new ToolItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ToolItemViewHolder holder, int position) {
        // A missing list, an out-of-range position or a null entry leaves the holder untouched, so
        // a recycled holder keeps what it showed before.
        if (holder == null ||  items == null ) {
            return;
        }
        if (position >= 0 && position < items.size()) {
            ToolItem item = items.get(position);
            if (item == null) {
                return;
            }
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.icon);
            // The tag carries the tool type to onClick; the int is autoboxed to Integer, which the
            // cast in onClick relies on.
            holder.itemView.setTag(item.type);
            // One listener instance serves every cell, and the tag tells the cells apart.
            holder.itemView.setOnClickListener(this);
        }
    }

    /**
     * Replaces the reference without notifying the RecyclerView, so a later call needs a notify
     * call to refresh a grid already on screen.
     */
    public void setItems(ArrayList<ToolItem> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Drops taps that FastClickChecker reports as coming too soon after a previous one, so a
        // quick double tap does not open two screens.
        if (FastClickChecker.isFastClick()) {
            return;
        }

        if (v == null || v.getTag() == null) {
            return;
        }
        if (context == null) {
            return;
        }

        // Unboxes the Integer tag set in onBindViewHolder; a tag of any other type would throw
        // ClassCastException.
        int type = (int) v.getTag();
        Intent intent;
        // Ruler, bullet and kinship start their activities through explicit intents; screen time,
        // compass, vibration, unit change and noise show only a toast; any other value is ignored.
        switch (type) {
            case ToolConfig.TYPE_RULER:
                intent = new Intent();
                intent.setClass(context, RulerToolActivity.class);
                context.startActivity(intent);
                break;
            case ToolConfig.TYPE_SCREEN_TIME:
                ToastUtil.showShortToast("跳转到屏幕时间");
                break;
            case ToolConfig.TYPE_COMPASS:
                ToastUtil.showShortToast("跳转到指南针");
                break;
            case ToolConfig.TYPE_BULLET:
                intent = new Intent();
                intent.setClass(context, SubtitleToolActivity.class);
                context.startActivity(intent);
                break;
            case ToolConfig.TYPE_VIBRATION:
                ToastUtil.showShortToast("跳转到除尘震动");
                break;
            case ToolConfig.TYPE_UNIT_CHANGE:
                ToastUtil.showShortToast("跳转到单位换算");
                break;
            case ToolConfig.TYPE_NOISE:
                ToastUtil.showShortToast("跳转到噪音计算");
                break;
            case ToolConfig.TYPE_KINSHIP:
                intent = new Intent();
                intent.setClass(context, RelationToolActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Data for one cell: type is a ToolConfig constant, icon is a drawable resource id and title
     * is the displayed text.
     */
    public static class ToolItem {
        public int type;
        public int icon;
        public String title;
    }


    /**
     * Looks up the icon and title views once per inflated cell so binding does not search the view
     * tree again.
     */
    public class ToolItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public ToolItemViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

}
