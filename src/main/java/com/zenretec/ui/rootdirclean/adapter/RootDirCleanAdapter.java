/*
 * Shows a list of file entries in a RecyclerView, each row with an icon, a name, a divider and a
 * select toggle. The constructor builds its own list holding only non-null entries with non-empty
 * names, and every position refers to that list. Tapping a row's toggle flips both the icon's
 * selected state and the entry's `selected` field, then reports the new state to the optional
 * listener. Because the `FileEntry` objects are shared with the caller, selection changes made
 * here are visible on the caller's entries.
 */
package com.zenretec.ui.rootdirclean.adapter;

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
import com.zenretec.ui.rootdirclean.OnSelectStatusChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RootDirCleanAdapter extends RecyclerView.Adapter<RootDirCleanAdapter.APViewHolder> {

    private final Activity activity;

    /**
     * Filtered list that every position in `onBindViewHolder` and `getItemCount` refers to, so the
     * row count can be smaller than the caller's list.
     */
    private final ArrayList<FileEntry> items;

    /**
     * May stay null: toggling still updates the view and the entry, it just reports to no one.
     */
    private OnSelectStatusChangeListener selectListener;

    public RootDirCleanAdapter(Activity activity, List<FileEntry> items) {
        this.activity = activity;
        this.items = new ArrayList<FileEntry>();
        // A null or empty input leaves the adapter with zero rows.
        if (null != items && items.size() != 0) {
            for (FileEntry fileEntry : items) {
                // Entries with a null or empty name are dropped, e.g. three entries where one has
                // name "" give two rows.
                if (null != fileEntry && !TextUtils.isEmpty(fileEntry.name)) {
                    this.items.add(fileEntry);
                }
            }
        }
    }

    /**
     * Decides the new state from the icon's current selection rather than from `item.selected`;
     * the two agree because `onBindViewHolder` copies `item.selected` into the icon.
     */
    private void handleItemClick(APViewHolder holder, FileEntry item, View v) {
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

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because the RecyclerView adds the row view itself.
        return new APViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_root_dir_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (position < 0 || position >= items.size()) {
            return;
        }

        FileEntry item = items.get(position);
        if (item == null) {
            return;
        }

        APViewHolder.getTitle(holder).setText(item.name);
        APViewHolder.getSelectIcon(holder).setSelected(item.selected);
        // The folder icon is chosen only when the path is exactly the string "dir"; any other
        // path, including null, gets the generic file icon.
        if ("dir".equals(item.path)) {
            APViewHolder.getIcon(holder).setBackgroundResource(R.drawable.big_file_folder);
        } else {
            APViewHolder.getIcon(holder).setBackgroundResource(R.drawable.nullfile_icon);
        }
        // Set again on every bind so that a recycled holder's listener captures the entry now
        // shown, not the one it showed before.
        APViewHolder.getSelectIcon(holder).setOnClickListener(v -> handleItemClick(holder, item, v));
        // Hides the divider only under the last row, e.g. with 3 rows only position 2 has no
        // divider.
        if (position == items.size() - 1) {
            APViewHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            APViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    public void setSelectStatusChangeListener(OnSelectStatusChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class APViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final View view;
        private ImageView selectIcon;

        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_file);
            this.title = itemView.findViewById(R.id.tv_title);
            this.view = itemView.findViewById(R.id.v_line);
            this.selectIcon = itemView.findViewById(R.id.iv_select);
        }

        static ImageView getIcon(APViewHolder vh) {
            return vh.icon;
        }

        static ImageView getSelectIcon(APViewHolder vh) {
            return vh.selectIcon;
        }

        static View getDivider(APViewHolder vh) {
            return vh.view;
        }

        static TextView getTitle(APViewHolder vh) {
            return vh.title;
        }
    }
}
