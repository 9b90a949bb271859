/*
 * Feeds the widget chooser list with a fixed sequence of rows built in the constructor: one tip
 * row, three widget rows and one guide row. getItemViewType maps a position to that row's
 * viewType, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row
 * and wires its click. Tapping a widget row asks WidgetHelper to pin that widget type and reports
 * the outcome in a toast; on failure it also opens WidgetGuideActivity. Tapping the guide row
 * starts WidgetHelper's guide screen.
 */
package com.zenretec.ui.appwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContextHolder;
import com.app.core.ToastUtil;
import com.app.core.WidgetHelper;
import com.zenretec.R;
import com.zenretec.ui.appwidget.WidgetCreateListener;
import com.zenretec.ui.appwidget.act.WidgetGuideActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class WidgetChooseAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * List order is display order, and adapter positions index straight into this list.
     */
    private ArrayList<WidgetItem> items = new ArrayList<>();

    public WidgetChooseAdapter(Context context) {
        WidgetItem tip = new WidgetItem();
        tip.viewType = WidgetItem.TYPE_TIP;
        items.add(tip);
        WidgetItem one = new WidgetItem();
        one.viewType = WidgetItem.TYPE_WIDGET;
        one.title = "4x2 手机保护组件";
        // The widgetType number is handed to WidgetHelper.requestPinWidget; 2 and 3 match what
        // PhoneInfoWidgetProvider and DiskWidgetProvider return from getWidgetType.
        one.widgetType = 2;
        one.iconRes = R.drawable.toolpage_widget_phone;
        items.add(one);

        WidgetItem item2 = new WidgetItem();
        item2.viewType = WidgetItem.TYPE_WIDGET;
        item2.title = "4x1 内存清理组件";
        item2.widgetType = 3;
        item2.iconRes = R.drawable.toolpage_widget_disk;
        items.add(item2);

        WidgetItem item3 = new WidgetItem();
        item3.viewType = WidgetItem.TYPE_WIDGET;
        item3.title = "4x1 手机降温组件";
        item3.widgetType = 4;
        item3.iconRes = R.drawable.toolpage_widget_temp;
        items.add(item3);

        WidgetItem guide = new WidgetItem();
        guide.viewType = WidgetItem.TYPE_GUIDE;
        items.add(guide);

        // The context is stored last, but nothing above reads it, so this order has no effect.
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions that are negative or greater than the size return TYPE_TIP instead of reading
        // the list.
        if (position < 0 || position > items.size()) {
            return WidgetItem.TYPE_TIP;
        }
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        // Rows are told apart by holder class, so each branch pairs with the holder that
        // onCreateViewHolder built for that view type.
        if (holder instanceof WidgetViewHolder) {
            if (position < 0 || position > items.size()) return;
            WidgetItem item = items.get(position);
            if (item != null) {
                WidgetViewHolder viewHolder = (WidgetViewHolder) holder;
                viewHolder.iconView.setImageResource(item.iconRes);
                viewHolder.titleView.setText(item.title);
                // The lambda captures this row's item, so rebinding a recycled holder replaces the
                // listener with one for the new item.
                holder.itemView.setOnClickListener(v -> addWidget(item, v));
            } else {
                // Clearing the listener stops a recycled holder from acting on an item from a
                // previous bind.
                holder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof TipViewHolder) {
            TipViewHolder tipViewHolder = (TipViewHolder) holder;
            // The tip string is parsed as HTML, so markup in R.string.wc_tip shows as styled text.
            tipViewHolder.tipView.setText(Html.fromHtml(AppContextHolder.getContext().getString(R.string.wc_tip)));
            holder.itemView.setOnClickListener(null);
        } else if (holder instanceof GuideViewHolder) {
            holder.itemView.setOnClickListener(this::onGuideClick);
        }
    }

    /**
     * The outcome comes back through the listener callbacks. success and repeatError only show a
     * toast, while fail also launches the guide screen.
     */
    private void addWidget(WidgetItem item, View v) {
        WidgetHelper.requestPinWidget(context, item.widgetType, new WidgetCreateListener() {
            @Override
            public void success() {
                ToastUtil.showLongToast("小组件添加成功");
            }

            @Override
            public void fail() {
                ToastUtil.showLongToast("小组件添加失败");
                // The guide is started from the app-wide context, not from an activity, which is
                // why FLAG_ACTIVITY_NEW_TASK is added.
                Intent intent = new Intent(AppContextHolder.getContext(), WidgetGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }

            @Override
            public void repeatError() {
                ToastUtil.showLongToast("小组件已添加");
            }
        });
    }

    private void onGuideClick(View v) {
        WidgetHelper.startGuideActivity(context);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // TYPE_TIP is 2 and TYPE_WIDGET is 1; any other value, including TYPE_GUIDE (3), gets the
        // guide layout.
        if (viewType == WidgetItem.TYPE_TIP) {
            return new TipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_wc_tip, parent, false));
        } else if (viewType == WidgetItem.TYPE_WIDGET) {
            return new WidgetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_wc_widget, parent, false));
        } else {
            return new GuideViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adapter_wc_guide, parent, false));
        }
    }

    private class TipViewHolder extends RecyclerView.ViewHolder {
        TextView tipView;

        public TipViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.tv_tip);
        }
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        public WidgetViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_widget);
        }
    }

    private class GuideViewHolder extends RecyclerView.ViewHolder {

        public GuideViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
        }
    }

    /**
     * viewType picks the layout. title, iconRes and widgetType are set only on TYPE_WIDGET rows
     * and stay null or 0 on the tip and guide rows.
     */
    private class WidgetItem {
        static final int TYPE_TIP = 2;
        static final int TYPE_WIDGET = 1;
        static final int TYPE_GUIDE = 3;
        int viewType;
        String title;
        int iconRes;
        int widgetType;
    }
}
