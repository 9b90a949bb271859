/*
 * Shows scan results as list rows with a name, a formatted size, a type icon and a check toggle,
 * and reports check changes to one listener. The constructor and setData fill an adapter-owned
 * list with only the non-null entries. onBindViewHolder fills each recycled holder from the
 * ScanItem3 fields and makes the whole row call toggleSelection. toggleSelection writes the new
 * state to both the view and item.checked, so a later bind shows the same state. setData replaces
 * the contents without notifying the RecyclerView, so the caller must trigger the redraw.
 */
package com.zenretec.ui.bigfileclean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ScanItem3;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.bigfileclean.OnSelectStatusChangeListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Rows for big-file results; each row's select icon mirrors item.checked, and the row icon comes
 * from item.selected and item.mediaType.
 */
public class BigFileResultAudioAdapter extends RecyclerView.Adapter<BigFileResultAudioAdapter.APViewHolder> {
    private final Activity activity;
    private final ArrayList<ScanItem3> items;
    private OnSelectStatusChangeListener selectListener;

    public BigFileResultAudioAdapter(Activity activity, ArrayList<ScanItem3> items) {
        this.activity = activity;
        // The list always exists, so getItemCount works even when the constructor gets null, which
        // leaves it empty.
        this.items = new ArrayList<>();
        if (items == null) return;
        for (ScanItem3 item : items) {
            // Null entries are dropped, so positions count only real items; for example, [a, null,
            // b] gives two rows, with b at position 1.
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // The parent is passed so the row takes its layout params, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        return new APViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_big_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) return;
        if (position < 0 || position >= items.size()) return;
        ScanItem3 item = items.get(position);
        if (item == null) return;
        holder.titleView.setText(item.name);
        holder.sizeView.setText(SizeFormatter.formatSize(item.fileSize));
        // Set on every bind because holders are reused; otherwise a row would keep the check state
        // of the item it showed before.
        holder.selectView.setSelected(item.checked);
        // When selected is true the unknown icon is used whatever the mediaType is.
        if (item.selected) {
            holder.iconView.setImageResource(R.drawable.fileicon_unknow);
        } else {
            // file type: 1 image, 2 audio, 3 video
            switch (item.mediaType) {
                // Values other than 1, 2 and 3 set no image, so the view keeps whatever drawable
                // it already had.
                case 2:
                    holder.iconView.setImageResource(R.drawable.fileicon_audio);
                    break;
                case 1:
                    holder.iconView.setImageResource(R.drawable.fileicon_image);
                    break;
                case 3:
                    holder.iconView.setImageResource(R.drawable.fileicon_video);
                    break;
            }
        }
        // The lambda captures this bind's item and holder, so a reused holder gets a fresh
        // listener for its new item.
        holder.itemView.setOnClickListener(v -> toggleSelection(holder, item, v));
        // Only the last row hides its divider; with 3 items, position 2 gets GONE. The else branch
        // puts it back on holders that were last used at the end.
        if (position == items.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the check based on the view's current state, writes the new state to item.checked, then
     * reports it. Without a listener the view and item still change.
     */
    private void toggleSelection(APViewHolder holder, ScanItem3 item, View v) {
        // Reads the view rather than item.checked; the two agree because bind copies checked into
        // the view and each toggle writes both.
        if (holder.selectView.isSelected()) {
            holder.selectView.setSelected(false);
            item.checked = false;
            if (selectListener != null) {
                selectListener.onSelect(item,false);
            }
        } else {
            holder.selectView.setSelected(true);
            item.checked = true;
            if (selectListener != null) {
                selectListener.onSelect(item,true);
            }
        }
    }

    /**
     * Holds one listener and replaces any earlier one; null is allowed because each report is
     * guarded.
     */
    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setData(ArrayList<ScanItem3> items) {
        // A null argument keeps the current rows rather than clearing them.
        if (items == null) return;
        this.items.clear();
        for (ScanItem3 item : items) {
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class APViewHolder extends RecyclerView.ViewHolder {

        /**
         * 文件名
         */
        private final TextView titleView;
        /**
         * 文件大小
         */
        private final TextView sizeView;
        /**
         * 分割线
         */
        private final View lineView;
        /**
         * 文件图标
         */
        private final ImageView iconView;
        /**
         * 按钮
         */
        private final ImageView selectView;

        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            sizeView = itemView.findViewById(R.id.tv_size);
            lineView = itemView.findViewById(R.id.v_line);
            iconView = itemView.findViewById(R.id.iv_file);
            selectView = itemView.findViewById(R.id.iv_select);
        }
    }
}
