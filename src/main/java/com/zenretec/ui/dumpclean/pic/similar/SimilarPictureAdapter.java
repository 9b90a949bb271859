/*
 * Renders each similar-picture group as one list item: a date header, then its pictures laid out
 * three per row in horizontal LinearLayouts that are rebuilt on every bind. The item width is
 * computed once from the screen width. A date header is shown for the first group, and after that
 * only when the previous group's time falls on a different day. Each picture's image and checkbox
 * carry the BitmapBO as a tag under R.id.click_item and share the listener from
 * setItemClickListener. The activity reads that tag to toggle selection or open the viewer, so the
 * listener must be set before binding.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.ImageLoader;
import com.app.core.SameDayChecker;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.List;

public class SimilarPictureAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private Context context;
    private List<SimilarPicBO> picGroups;
    private LayoutInflater inflater = null;
    private View.OnClickListener itemClickListener;
    private int itemWidth = 0;

    public SimilarPictureAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The screen width minus a 15dp margin on each side and four 9dp gaps, split into three
        // columns. Example: if dpToPx(15) is 45 and dpToPx(9) is 27, a 1080px screen gives (1080 -
        // 90 - 108) / 3 = 294px.
        itemWidth = (DeviceInfo3.getScreenWidth() - DisplayUtils.dpToPx(15) * 2 - DisplayUtils.dpToPx(9) * 4) / 3;
    }

    private void addPicItem(LinearLayout rootLayout, BitmapBO pictureInfo, int index) {
        if (null == rootLayout || null == pictureInfo) {
            return;
        }

        // Inflating with rootLayout as the parent, without attaching, gives the item
        // LinearLayout.LayoutParams, which the later cast depends on.
        View picItem = inflater.inflate(R.layout.layout_similar_pic_item, rootLayout, false);
        ImageView picImageView = picItem.findViewById(R.id.iv_pic);
        TextView size = picItem.findViewById(R.id.tv_size);
        ImageView bestStatus = picItem.findViewById(R.id.iv_the_best_status);
        ImageView checkBox = picItem.findViewById(R.id.cb_status);

        ImageLoader.loadRoundImage(context, picImageView, pictureInfo.name, 5, false);

        size.setText(SizeFormatter.formatSize(pictureInfo.size));
        if (pictureInfo.isReserved()) {
            bestStatus.setVisibility(View.VISIBLE);
        } else {
            bestStatus.setVisibility(View.GONE);
        }

        checkBox.setSelected(pictureInfo.selected);
        // Selected pictures are dimmed to 0.6 alpha, and the checkbox state comes from the same
        // flag.
        picImageView.setAlpha(pictureInfo.selected ? 0.6f : 1.0f);

        bindItemClick(picImageView, checkBox, pictureInfo);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picItem.getLayoutParams();
        layoutParams.width = itemWidth;
        // The first two columns get a 9dp right margin and the third stays flush. For example,
        // index 4 gives 1, so it gets a margin, while index 5 gives 2, so it does not.
        int modulo = index % 3;
        if (modulo == 0 || modulo == 1) {
            layoutParams.rightMargin = DisplayUtils.dpToPx(9);
        }
        picItem.setLayoutParams(layoutParams);
        rootLayout.addView(picItem);
    }

    private void bindItemClick(ImageView pic, ImageView checbox, BitmapBO item) {
        pic.setTag(R.id.click_item, item);
        checbox.setTag(R.id.click_item, item);
        checbox.setOnClickListener(itemClickListener);
        pic.setOnClickListener(itemClickListener);
    }

    private void bindGroup(SectionViewHolder vh, SimilarPicBO group, int position) {
        // Holders are recycled, and rows are added again on every bind, so old rows must be
        // removed first.
        vh.containerLayout.removeAllViews();
        if (null == group) {
            return;
        }

        if (0 == position) {
            vh.dateView.setVisibility(View.VISIBLE);
            vh.dateView.setText(group.getTimeName());
        } else if (picGroups.get(position - 1) != null && SameDayChecker.isSameDay(picGroups.get(position - 1).getTime(), group.getTime())) {
            vh.dateView.setVisibility(View.GONE);
        } else {
            vh.dateView.setVisibility(View.VISIBLE);
            vh.dateView.setText(group.getTimeName());
        }

        if (group.getSamePics() != null) {
            List<BitmapBO> samePics = group.getSamePics();
            LinearLayout rootLayout = null;
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < samePics.size(); i++) {
                // three pictures per row
                if (i % 3 == 0) {
                    rootLayout = new LinearLayout(context);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Rows after the first get a 9dp top gap, matching the column gap.
                    if (i != 0) {
                        layoutParams.topMargin = DisplayUtils.dpToPx(9);
                    }
                    rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                    vh.containerLayout.addView(rootLayout, layoutParams);
                }
                // rootLayout is never null here, because index 0 always creates the first row
                // before any picture is added.
                addPicItem(rootLayout, samePics.get(i), i);
            }
        }
    }

    static class SectionViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        public TextView dateView;
        public LinearLayout containerLayout;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            containerLayout = itemView.findViewById(R.id.ll_container);
        }
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder viewHolder, int position) {
        // Positions outside the item count are ignored before indexing picGroups.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        SimilarPicBO item = picGroups.get(position);
        if ((viewHolder instanceof SectionViewHolder) && item != null) {
            bindGroup((SectionViewHolder) viewHolder, item, position);
        }
    }

    @Override
    public int getContentItemCount() {
        return null == picGroups ? 0 : picGroups.size();
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.layout_similar_pic, parent, false);
        return new SectionViewHolder(view);
    }

    public void setPicGroups(List<SimilarPicBO> picGroups) {
        // A null list is ignored and the previous one is kept. The list is stored as given, so the
        // activity's in-place removals show up after notifyDataSetChanged.
        if (null != picGroups) {
            this.picGroups = picGroups;
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

}
