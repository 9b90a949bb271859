/*
 * Feeds a RecyclerViewPlus header/footer adapter from a flat list of objects, and only ApkSubItem
 * entries that carry APK data are shown. Callers push data through addItems or replaceItems, and
 * both end in a full notifyDataSetChanged. The base adapter then asks getContentItemCount for the
 * count and creates holders by inflating the row layout through the activity. It routes each bind
 * through onBindContentViewHolder into bindItem, which reads the shared items list at the given
 * content position.
 */
package com.zenretec.ui.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.mode.ApkSubItem;
import com.app.core.AppContextHolder;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

class ApkListViewAdapter2 extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * Every content row reports this single view type, so all rows use the one holder class built
     * in onCreateContentViewHolder.
     */
    private static final int CONTENT_VIEW_TYPE = 7;

    /**
     * Holds mixed objects; an entry that is not an ApkSubItem still counts as a row but is bound
     * as hidden.
     */
    private List<Object> items;

    private Activity activity;

    ApkListViewAdapter2(Activity activity) {
        super();
        items = new ArrayList<Object>();
        this.activity = activity;
    }

    /**
     * A null holder is skipped; a row whose item has no mApkData is hidden without binding.
     */
    private void bindItem(ApkItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        Object item = items.get(position);
        boolean hasData = item instanceof ApkSubItem && ((ApkSubItem) item).mApkData != null;
        // Visibility is set before the early return so that a recycled holder which last showed
        // data is hidden again when its new item has none.
        holder.itemView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (item instanceof ApkSubItem) {
            ApkSubItem subItem = (ApkSubItem) item;
            if (subItem.mApkData == null)
                return;

            // 填充item数据
            ImageLoader.loadImage(AppContextHolder.getContext(), holder.iconView, subItem.mApkData.mIconUri,
                    8.0F, R.drawable.apk_error, false);

            holder.nameText.setText(subItem.mApkData.mAppName);

            // 是否显示apk文件大小
            if (TextUtils.isEmpty(subItem.mApkData.mAppSize)) {
                // The size and version views collapse with GONE when their text is empty, while
                // the tips view below uses INVISIBLE and so keeps its space in the row.
                holder.sizeText.setVisibility(View.GONE);
            } else {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(subItem.mApkData.mAppSize);
            }

            // 是否显示apk版本号
            if (TextUtils.isEmpty(subItem.mApkData.mAppVersion)) {
                holder.versionText.setVisibility(View.GONE);
            } else {
                holder.versionText.setVisibility(View.VISIBLE);
                holder.versionText.setText(subItem.mApkData.mAppVersion);
            }

            // 添加提示信息
            if (TextUtils.isEmpty(subItem.mApkData.mTips)) {
                holder.tipsText.setVisibility(View.INVISIBLE);
            } else {
                holder.tipsText.setVisibility(View.VISIBLE);
                holder.tipsText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text4));
                holder.tipsText.setText(subItem.mApkData.mTips);
            }

            // Set on every bind so a recycled row never keeps the previous item's check state.
            holder.checkView.setSelected(subItem.isChecked);
        }
    }

    @Override
    protected int getContentItemViewType(int atPosition) {
        return CONTENT_VIEW_TYPE;
    }

    @Override
    public int getContentItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }

        return items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        bindItem((ApkItemViewHolder) holder, position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(activity).inflate(R.layout.apk_manage_item, parent, false);
        return new ApkItemViewHolder(content);
    }

    public void addItems(@NonNull List<Object> objects) {
        items.addAll(objects);
        super.notifyDataSetChanged();
    }

    /**
     * Clears before appending, so the list ends up equal to objects, and the single
     * notifyDataSetChanged comes from addItems.
     */
    public void replaceItems(@NonNull List<Object> objects) {
        items.clear();
        addItems(objects);
    }
}
