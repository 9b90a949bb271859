/*
 * Shows recycle-bin images as a three-column grid of square thumbnails, each with a days-left
 * label and a selection mark. The adapter keeps its own list, filled by the constructor and by
 * refreshItems, but it holds the same RecyclableInfo objects as the caller, so selected2 flags set
 * elsewhere show up on the next bind. Tapping the check mark flips selected2, rebinds that cell
 * and reports the path and new state through OnDataChangeListener. Tapping elsewhere in the cell
 * opens the full-image screen with the cell's position.
 */
package com.zenretec.ui.recyclebin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.ImageLoader;
import com.app.core.SameDayChecker;
import com.app.core.UriUtils;
import com.zenretec.R;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinPicGridAdapter extends RecyclerView.Adapter<RecycleBinPicGridAdapter.PreviewHolder>{
    /**
     * 数据项
     */
    private List<RecyclableInfo> items = new ArrayList<>();

    private Context context;

    /**
     * item的宽
     */
    private int itemWidth;
    /**
     * item的高
     */
    private int itemHeight;

    private OnDataChangeListener listener;

    public RecycleBinPicGridAdapter(Context context, List<RecyclableInfo> list) {
        this.context = context;
        if (list != null) {
            items.addAll(list);
        }
        // The screen width loses a 15dp margin on each side and two 9dp gaps, and the rest is
        // split into three columns with integer division. For example, with a 1080px screen where
        // 15dp is 45px and 9dp is 27px: (1080 - 90 - 54) / 3 = 312px.
        itemWidth = (DeviceInfo3.getScreenWidth() - DisplayUtils.dpToPx(15.0F) * 2 - DisplayUtils.dpToPx(9.0F) * 2) / 3;
        // Cells are square, and the thumbnail is requested at this same width and height.
        itemHeight = itemWidth;
    }

    /**
     * The item object itself is changed, so the caller's list sees the new flag too.
     */
    private void toggleSelected(RecyclableInfo item, int pos, View view) {
        item.selected2 = !item.selected2;
        // Rebinding the single cell updates both the check mark and the selection layer from the
        // new flag.
        notifyItemChanged(pos);

        if (listener != null) {
            listener.onChanged(item.name, item.selected2);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int pos) {
        // Skips out-of-range positions and null entries, leaving the cell as it was.
        if (items == null || pos >= items.size()) {
            return;
        }
        RecyclableInfo item = items.get(pos);
        if (item == null) {
            return;
        }
        try {
            ImageLoader.loadImage(AppContextHolder.getContext(), holder.cover, UriUtils.parseUri("file://".concat(item.name)),
                    R.drawable.image_item_griw_default, itemWidth, itemHeight, 5, false);
            holder.check.setSelected(item.selected2);
            // A week is 604,800,000 ms, which still fits in an int. Subtracting the time elapsed
            // since deleteTime gives the time left. For example, a deleteTime two days old leaves five days'
            // worth of ms. The result goes negative after a week.
            long time = 7 * 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - item.deleteTime);
            long day = SameDayChecker.toDays(time);
            holder.dateText.setText(day + "天");

            // The layer's visibility follows the check mark's state, which was set from selected2
            // just above.
            holder.layer.setVisibility(holder.check.isSelected() ? View.VISIBLE : View.GONE);

            //选择
            holder.check.setOnClickListener(v -> toggleSelected(item, pos, v));

            //点击跳至大图查看页
            holder.itemView.setOnClickListener(v -> openPreview(pos ,v));
        } catch (Exception e) {
            // Any exception during binding is only printed, so a failed cell keeps whatever views
            // the holder last showed.
            e.printStackTrace();
        }
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller skip the adapter's notify
     * calls.
     */
    public List<RecyclableInfo> getItems() {
        return items;
    }

    public interface OnItemClickListener {

    }

    public interface OnDataChangeListener {
        void onChanged(String path, boolean selected);
    }

    /**
     * Only the position and a fixed key_from value of 6 go in the intent; no path is passed.
     * Nothing happens when the context is not an Activity or the activity fails the validity
     * check.
     */
    private void openPreview(int position, View v) {
        if (context instanceof Activity) {
            Activity act = (Activity)context;
            if (ActivityUtils3.isActivityInvalid(act)) {
                return;
            }

            Intent larvaIntent = new Intent(act, FileBigImageActivity.class);
            larvaIntent.putExtra("position", position);
            larvaIntent.putExtra("key_from", 6);
            act.startActivity(larvaIntent);
        }
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_preview, parent, false);
        return new PreviewHolder(view);
    }

    /**
     * A null list leaves the contents unchanged. With clearFirst false the items are appended, so
     * passing the same list twice duplicates entries. Every change triggers a full rebind.
     */
    public void refreshItems(List<RecyclableInfo> items, boolean clearFirst) {
        if (items == null) {
            return;
        }

        if (clearFirst) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four views once per inflated cell so that binding only sets values.
     */
    public static class PreviewHolder extends RecyclerView.ViewHolder {
        /**
         * 封面图片
         */
        public ImageView cover;
        /**
         * 选中标记
         */
        public ImageView check;
        /**
         * 日期
         */
        public TextView dateText;
        /**
         * 选中背景
         */
        public View layer;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_cover);
            check = itemView.findViewById(R.id.img_check);
            dateText = itemView.findViewById(R.id.tv_date);
            layer = itemView.findViewById(R.id.img_layer);
        }
    }
}
