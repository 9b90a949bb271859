/*
 * Shows image results as grid cells with a size label, a rounded thumbnail and a check toggle. The
 * constructor and setData keep only non-null items in an adapter-owned list. onBindViewHolder
 * works out a uri for each item, using the item's own uri or a file uri built from its path. It
 * loads the thumbnail through ImageLoader and attaches two click targets. Tapping the check icon
 * runs toggleSelection, which updates the view and item.checked and tells the listener. Tapping
 * anywhere else on the cell opens ImageDetailAct for the same uri. setData sends no change
 * notification, so the caller must refresh the list.
 */
package com.zenretec.ui.bigfileclean.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ImageLoader;
import com.app.core.ScanItem3;
import com.app.core.SizeFormatter;
import com.app.core.UriUtils3;
import com.zenretec.R;
import com.zenretec.ui.bigfileclean.ImageDetailAct;
import com.zenretec.ui.bigfileclean.OnSelectStatusChangeListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BigFileResultPicAdapter extends RecyclerView.Adapter<BigFileResultPicAdapter.APViewHolder> {
    private final Activity activity;
    private final ArrayList<ScanItem3> items;
    private OnSelectStatusChangeListener selectListener;

    public BigFileResultPicAdapter(Activity activity, ArrayList<ScanItem3> items) {
        this.activity = activity;
        // Always created, so a null constructor argument gives an empty grid rather than a null
        // list.
        this.items = new ArrayList<>();
        if (items == null) return;
        for (ScanItem3 item : items) {
            // Null entries are skipped, so adapter positions index only the kept items.
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new APViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_big_file_grid_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) return;
        // Guards against a position that no longer fits the list.
        if (position < 0 || position >= items.size()) return;
        ScanItem3 item = items.get(position);
        if (item == null) return;
        holder.sizeView.setText(SizeFormatter.formatSize(item.fileSize));
        // Re-applied on each bind so a recycled cell does not show the previous item's check
        // state.
        holder.selectedView.setSelected(item.checked);
        Uri uri = item.uri;
        if (uri == null) {
            uri = UriUtils3.parseUriOrEmpty("file://" + item.path);
        }
        // The thumbnail comes from the same resolved uri that the detail screen later receives.
        ImageLoader.loadImage(activity, holder.iconView, uri, 5f, false);
        // Only the check icon toggles selection here, so a tap on the rest of the cell opens the
        // image instead of checking it.
        holder.selectedView.setOnClickListener(v -> toggleSelection(holder, item, v));
        // The lambda below needs a copy that is never reassigned, because uri may be replaced
        // above.
        Uri finalUri = uri;
        holder.itemView.setOnClickListener(v -> openImageDetail(finalUri, v));
    }

    /**
     * Flips the check from the view's current state, writes it to item.checked and reports it; a
     * missing listener only skips the report.
     */
    private void toggleSelection(APViewHolder holder, ScanItem3 item, View v) {
        // Flips based on the view state, which bind keeps equal to item.checked.
        if (holder.selectedView.isSelected()) {
            holder.selectedView.setSelected(false);
            item.checked = false;
            if (selectListener != null) {
                selectListener.onSelect(item, false);
            }
        } else {
            holder.selectedView.setSelected(true);
            item.checked = true;
            if (selectListener != null) {
                selectListener.onSelect(item, true);
            }
        }
    }

    private void openImageDetail(Uri uri, View v) {
        ImageDetailAct.start(activity, uri);
    }

    public void setData(ArrayList<ScanItem3> items) {
        // A null argument leaves the grid as it is; otherwise the old contents are fully replaced.
        if (items == null) return;
        this.items.clear();
        for (ScanItem3 item : items) {
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class APViewHolder extends RecyclerView.ViewHolder {

        /**
         * 大小
         */
        private final TextView sizeView;
        /**
         * icon
         */
        private final ImageView iconView;
        /**
         * 选中状态
         */
        private final ImageView selectedView;

        /**
         * The three views are found once here and reused each time the cell is rebound.
         */
        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.tv_size);
            iconView = itemView.findViewById(R.id.iv_icon);
            selectedView = itemView.findViewById(R.id.iv_selected);
        }
    }
}
