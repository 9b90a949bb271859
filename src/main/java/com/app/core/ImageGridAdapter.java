/*
 * Feeds a three-column grid of scanned images. Each row gets a square thumbnail and a checkbox;
 * the checkbox shows only in selection mode and is ticked when the row's position is a key of the
 * selection map. setSelectionMode and setPendingPosition can hold back thumbnail loading after a
 * refresh. While held, getView returns rows without loading images until the pending position is
 * drawn, which clears the hold. A thumbnail comes from the item's uri or its file path, else from
 * a default drawable.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private boolean inSelectionMode; // 是否选择模式
    private boolean pendingLoad; // 为true时暂不加载图片
    private int pendingPosition; // 显示到该位置时恢复加载图片
    private ArrayList<ScanFileInfo> items;
    /**
     * Keys are adapter positions, so selections stay correct only while the items keep their
     * order.
     */
    private Map<Integer, ScanFileInfo> selectedMap;
    private int imageSize; // 显示图片的尺寸
    private ViewHolder viewHolder;

    public ImageGridAdapter(Context context,
                            ArrayList<ScanFileInfo> items, Map<Integer, ScanFileInfo> map) {
        this.context = context;
        this.items = items;
        // A null map becomes a new empty map, so no row shows as ticked until entries are added to
        // it.
        this.selectedMap = (map == null) ? new HashMap<Integer, ScanFileInfo>() : map;
        this.inSelectionMode = false;
        this.pendingLoad = false;
        this.pendingPosition = -1;

        float densityScale = context.getResources().getDisplayMetrics().density;
        int widthPixel = context.getResources().getDisplayMetrics().widthPixels;
        // 计算每张图片显示的大小
        this.imageSize = (int) ((widthPixel - 12 * densityScale) / 3);
    }

    public boolean isInSelectionMode() {
        return inSelectionMode;
    }

    @Override
    public ScanFileInfo getItem(int position) {
        return items.get(position);
    }

    public void setSelectionMode(boolean inSelectionMode, int position, int photoCount) {
        this.inSelectionMode = inSelectionMode;
        // Loading is held back on entering selection mode, or when the list size equals
        // photoCount; leaving selection mode with a different count loads at once.
        boolean pendingLoad = inSelectionMode || (getCount() == photoCount);
        setPendingPosition(position, pendingLoad);
        // Redraws the visible rows so the checkbox visibility and the hold take effect.
        this.notifyDataSetChanged();
    }

    public void setPendingPosition(int position, boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
        this.pendingPosition = position;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.file_management_image_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView
                    .findViewById(R.id.iv_image);
            viewHolder.checkBox = convertView
                    .findViewById(R.id.cb_checked);
            // Layout params are set only when a row is inflated; recycled rows keep the square
            // size set then.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    imageSize, imageSize);
            viewHolder.imageView.setLayoutParams(params);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (inSelectionMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (selectedMap.containsKey(position)) {// 已选择，设置为选中状态
                viewHolder.checkBox.setChecked(true);
            } else { // 设置为未选中状态
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // While held, or when the position has no item, the row keeps whatever thumbnail its
        // recycled view last showed.
        if (pendingLoad
                || items == null
                || position >= items.size()
                || items.get(position) == null) {
            // The hold ends once the pending position is drawn, that row included without a new
            // image, so later rows load normally.
            if (pendingLoad && position == pendingPosition) {
                pendingLoad = false;
            }
            return convertView;
        }
        Uri uri = null;
        ScanFileInfo scanItemInfo = items.get(position);
        if (scanItemInfo.checked && scanItemInfo.uri != null) {
            uri = scanItemInfo.uri;
        } else if (!TextUtils.isEmpty(scanItemInfo.path)) {
            uri = UriUtils.parseUri("file://" + scanItemInfo.path);
        }

        // With no uri, the image view shows the default image.
        if (uri != null) {
            // Loads the thumbnail at imageSize on both sides, with the default drawable as
            // placeholder.
            ImageLoader.display(AppContextHolder.getContext(), viewHolder.imageView,
                    uri, R.drawable.image_item_griw_default, imageSize, imageSize, false);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.image_item_griw_default);
        }

        if (pendingLoad && position == pendingPosition) {
            pendingLoad = false;
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }

}
