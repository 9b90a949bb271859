/*
 * Shows a filtered copy of file entries as rows, each with a name, a select icon and a divider.
 * Binding sets the icon from the entry's selected flag. Clicking the icon flips the icon and the
 * flag together, then passes the new state to the listener set through the setter. The listener is
 * checked on every click, so it can be set or replaced after the adapter is built.
 */
package com.zenretec.ui.emptydirclean.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.FileEntry;
import com.zenretec.R;
import com.zenretec.ui.emptydirclean.OnSelectStatusChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EmptyDirCleanAdapter extends RecyclerView.Adapter<EmptyDirCleanAdapter.APViewHolder> {

    private final ArrayList<FileEntry> items;
    private final Activity activity;
    private OnSelectStatusChangeListener selectListener;

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // The view is inflated without attaching it to the parent, because RecyclerView adds each
        // row itself.
        return new APViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_empty_dir_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // A position outside the filtered list leaves the holder as it was rather than throwing.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FileEntry item = items.get(position);
        if (item == null) {
            return;
        }

        APViewHolder.getTitleView(holder).setText(item.name);
        APViewHolder.getSelectIcon(holder).setSelected(item.selected);
        // The click handler is replaced on every bind, so a recycled holder always toggles the
        // entry it currently shows.
        APViewHolder.getSelectIcon(holder).setOnClickListener(v -> {
            toggleSelection(holder, item, v);
        });

        // The divider must be set both ways because a recycled holder may have been the last row
        // before; with 3 items, only position 2 hides it.
        if (position == items.size() - 1) {
            APViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            APViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }

    }

    /**
     * The current state is read from the icon, not from the entry; binding and this method keep
     * the two equal, and the listener gets the state after the flip.
     */
    private void toggleSelection(APViewHolder holder, FileEntry item, View v) {
        if (APViewHolder.getSelectIcon(holder).isSelected()) {
            APViewHolder.getSelectIcon(holder).setSelected(false);
            item.selected = false;
            if (selectListener != null) {
                selectListener.onSelect(item, false);
            }
        } else {
            APViewHolder.getSelectIcon(holder).setSelected(true);
            item.selected = true;
            if (selectListener != null) {
                selectListener.onSelect(item, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public EmptyDirCleanAdapter(Activity activity, List<FileEntry> apkInfos) {
        this.activity = activity;
        this.items = new ArrayList<>();
        // Null and empty-name entries are dropped, so [a, null, unnamed] gives one row and
        // positions index this copy; a null or empty input gives zero rows. The entries themselves
        // are shared, so selection changes land on the caller's objects.
        if (apkInfos != null && apkInfos.size() != 0) {
            for (FileEntry apkInfo : apkInfos) {
                if (apkInfo != null && !TextUtils.isEmpty(apkInfo.name)) {
                    this.items.add(apkInfo);
                }
            }
        }
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Looks up the row's child views once by id, and the adapter reaches them through the static
     * accessors.
     */
    public static class APViewHolder extends RecyclerView.ViewHolder {
        private final ImageView fileIcon;
        private final TextView titleView;

        private ImageView selectIcon;
        private final View divider;

        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            this.fileIcon = itemView.findViewById(R.id.iv_file);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.divider = itemView.findViewById(R.id.v_line);
            this.selectIcon = itemView.findViewById(R.id.iv_select);
        }

        static ImageView getSelectIcon(APViewHolder holder) {
            return holder.selectIcon;
        }

        static View getDivider(APViewHolder holder) {
            return holder.divider;
        }

        static TextView getTitleView(APViewHolder holder) {
            return holder.titleView;
        }
    }
}
