/*
 * Shows installed apps in a RecyclerView, one row per ScanItem, in one of two sort orders that
 * toggleSortMode flips between. setItems copies the non-null items, sorts them by the current mode
 * and redraws. toggleSortMode re-sorts the same list in place. Each bound row shows the name, the
 * path and a last-used text derived from cacheSize, and loads the icon. Tapping the row opens an
 * uninstall popup, and tapping the delete icon sends a direct uninstall request.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityTracker2;
import com.app.core.ApplicationUtils;
import com.app.core.AppUninstallPopup;
import com.app.core.CollectionUtils;
import com.app.core.ImageLoader;
import com.app.core.InstalledAppManager;
import com.app.core.ScanItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.usage.adapter.AppUsageHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppManageAdapter extends RecyclerView.Adapter<AppManageAdapter.AppManageViewHolder> {
    private static final int SORT_BY_SIZE = 1;
    private static final int SORT_BY_USAGE = 2;

    /**
     * Host activity, used to inflate rows, load icons and launch the popup and the uninstall
     * request.
     */
    private final Activity activity;
    /**
     * Adapter-owned backing list; setItems refills it and only non-null entries ever enter it.
     */
    private final ArrayList<ScanItem> items;
    /**
     * Starts as SORT_BY_SIZE; sortItems treats any other value as the usage order.
     */
    private int sortMode;

    public AppManageAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        sortMode = SORT_BY_SIZE;
    }

    private void sortBySizeDesc() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // An exception thrown while sorting is printed and swallowed, so the rows are shown in
        // whatever order the list then has.
        try {
            Collections.sort(items, AppManageAdapter::compareBySizeDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sortByLastUsed() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        try {
            Collections.sort(items, AppManageAdapter::compareByLastUsedAsc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label follows the current mode, so read it again after toggleSortMode to show the new
     * order.
     */
    public String getSortLabel() {
        return sortMode == SORT_BY_SIZE ? "按存储占用排序" : "按使用频率排序";
    }

    public void toggleSortMode() {
        // Example: SORT_BY_SIZE becomes SORT_BY_USAGE, and the list is then re-sorted by
        // cacheSize, smallest first.
        sortMode = sortMode == SORT_BY_USAGE ? SORT_BY_SIZE : SORT_BY_USAGE;
        sortItems();
        // Sorting can move every row, so the whole data set is redrawn.
        notifyDataSetChanged();
    }

    private void sortItems() {
        if (sortMode == SORT_BY_SIZE) {
            sortBySizeDesc();
        } else {
            sortByLastUsed();
        }
    }

    @Override
    public void onBindViewHolder(@NotNull AppManageViewHolder holder, int position) {
        if (null == holder) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        ScanItem item = items.get(position);
        if (null == item) {
            return;
        }

        holder.nameView.setText(item.appName);
        holder.sizeView.setText(item.path);

        // cacheSize is read here, and in compareByLastUsedAsc, as a millisecond timestamp of last
        // use.
        if (AppUsageHistoryAdapter.isValidLastUsedTime(item.cacheSize)) {
            // Seven days is 604,800,000 ms, which fits in an int; any timestamp inside that window
            // shows the used_today text.
            if (System.currentTimeMillis() - item.cacheSize > 7 * 24 * 60 * 60 * 1000) {
                // Whole days elapsed, rounded down: 907,200,000 ms (10.5 days) / 86,400,000 gives
                // 10, displayed as "10天".
                long day = (System.currentTimeMillis() - item.cacheSize) / (24 * 60 * 60 * 1000);
                // The formatted string is parsed as HTML, so markup inside un_used_days is
                // rendered.
                holder.lastUsedView.setText(Html.fromHtml(ActivityTracker2.getContext().getString(R.string.un_used_days, day + "天")));
            } else {
                holder.lastUsedView.setText(ActivityTracker2.getContext().getString(R.string.used_today));
            }
        } else {
            holder.lastUsedView.setText("从未使用");
        }
        // Listeners are replaced on every bind and capture this item, so a recycled holder never
        // acts on the app it showed before.
        holder.deleteView.setOnClickListener(v -> {
            onUninstallClicked(item, v);
        });
        holder.itemView.setOnClickListener(view -> {
            onItemClicked(item, view);
        });
        ImageLoader.loadRounded(activity, holder.iconView, item.icon, 10.0F, false);
    }

    /**
     * Orders by lastModified, largest first, and puts nulls after non-nulls; equal values return
     * 0, so the stable sort keeps their relative order. Example: (9, 5) returns -1, so 9 comes
     * first.
     */
    private static int compareBySizeDesc(ScanItem lhs, ScanItem rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }
        if (lhs.lastModified == rhs.lastModified) {
            return 0;
        }
        return lhs.lastModified >= rhs.lastModified ? -1 : 1;
    }

    /**
     * Orders by cacheSize, smallest first, with nulls last; equal values return 0. Example: (3, 8)
     * returns -1, so 3 comes first.
     */
    private static int compareByLastUsedAsc(ScanItem lhs, ScanItem rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }
        if (lhs.cacheSize == rhs.cacheSize) {
            return 0;
        }
        return lhs.cacheSize <= rhs.cacheSize ? -1 : 1;
    }

    private void onItemClicked(ScanItem scanItem, View view) {
        // Looks up the installed app by package name and shows the uninstall popup for it, passing
        // null as the second argument.
        new AppUninstallPopup(activity, null, InstalledAppManager.getInstance().getInstalledApp(scanItem.packageName)).show();
    }

    private void onUninstallClicked(ScanItem scanItem, View view) {

        ApplicationUtils.uninstallPackage(activity, scanItem.packageName);
        // Records the uninstall tap for statistics right after the uninstall request is made.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("spaceTab").setType("uninstall").build());
    }

    @NotNull
    @Override
    public AppManageViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new AppManageViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_item_app_manage_adapter, parent, false));
    }

    /**
     * Null or empty input is ignored, so the rows already shown stay instead of being cleared.
     */
    public void setItems(List<ScanItem> itemList) {
        if (null == itemList) {
            return;
        }
        if (itemList.size() <= 0) {
            return;
        }
        items.clear();
        for (ScanItem scanItem : itemList) {
            if (null != scanItem) {
                items.add(scanItem);
            }
        }
        // Sorting happens before the notify so that the first draw is already in order.
        sortItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once per holder so that binding needs no findViewById.
     */
    public static class AppManageViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteView;
        public TextView sizeView;
        public TextView lastUsedView;
        public ImageView iconView;
        public TextView nameView;

        public AppManageViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.appname);
            sizeView = itemView.findViewById(R.id.tv_size);
            lastUsedView = itemView.findViewById(R.id.tv_last_used_time);
            deleteView = itemView.findViewById(R.id.iv_delete);

        }
    }
}
