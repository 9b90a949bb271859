/*
 * Feeds the picture-cleaning list: it copies the category groups out of a TencentContent into
 * items and creates either a scanning row or a result row for each group. It then hands each row
 * to ScanItemBinder or PicItemBinder. The row type comes from each group's isScanned flag, while
 * the presenter's isScanDone decides whether scanning rows are bound at all. During the scan the
 * adapter keeps the last bound scanning holder for each known category name, so updateScanCounts
 * can rewrite that row's count without a rebind. refresh rebuilds items without notifying the
 * view.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.AppContextHolder;
import com.app.core.DownloadTask;
import com.app.core.CategoryGroup;
import com.app.core.ContentBinder;
import com.app.core.ItemSelector;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.app.core.PicCleanPresenter;

import java.util.ArrayList;
import java.util.List;

public class PicCleanAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * getContentItemViewType returns only TYPE_PIC or 0, and onCreateContentViewHolder treats
     * every type other than TYPE_PIC as a scanning row.
     */
    private static final int TYPE_SCAN = 1;
    private static final int TYPE_PIC = 2;
    private TencentContent content;
    private PicCleanPresenter presenter;
    private List<Object> items = new ArrayList<>();
    private RecyclerViewClickListener itemClickListener;
    private View.OnClickListener headerClickListener;
    private Context context;
    private ItemSelector selector;

    /**
     * Scanning holders keyed by category name are set in onBindContentViewHolder and read by
     * updateScanCounts. A null value means no bound scanning row currently shows that category.
     */
    private InnerViewHolderScan screenShotHolder = null;
    private InnerViewHolderScan garbageHolder = null;
    private InnerViewHolderScan wxHolder = null;
    private InnerViewHolderScan similarHolder = null;
    private InnerViewHolderScan compressHolder = null;
    private InnerViewHolderScan fuzzyHolder = null;

    public PicCleanAdapter(PicCleanPresenter presenter, TencentContent content, Context context) {
        this.presenter = presenter;
        this.content = content;
        // items is built once here; later changes to content show up only after refresh.
        this.fillItems(content);
        this.context = context;
    }

    /**
     * Both branches keep only the CategoryGroup entries, in content order, and number them through
     * setErrorCode with a running index. For content [group A, plain task, group B], A gets 0 and
     * B gets 1. Once the scan is done, the remembered scanning holders are also dropped so that
     * old scanning rows are no longer referenced. A null presenter, content or item list returns
     * early and leaves items unchanged rather than cleared.
     */
    private void fillItems(TencentContent content) {
        if (this.presenter == null || content == null || content.getItems() == null) {
            return;
        }
        this.items.clear();
        if (!this.presenter.isScanDone()) {
            int index = 0;
            if (content.getItems().size() > 0) {
                for (DownloadTask item : content.getItems()) {
                    if (item instanceof CategoryGroup) {
                            item.setErrorCode(index);
                            this.items.add(item);
                            index++;
                    }
                }
            }
        } else {
            screenShotHolder = null;
            garbageHolder = null;
            similarHolder = null;
            wxHolder = null;
            compressHolder = null;
            fuzzyHolder = null;
            int index = 0;
            if (content.getItems().size() > 0) {
                for (DownloadTask item : content.getItems()) {
                    if (item instanceof CategoryGroup) {
                            item.setErrorCode(index);
                            this.items.add(item);
                            index++;
                    }
                }
            }
        }


    }

    @Override
    protected int getContentItemViewType(int position) {
        Object item = items.get(position);
        // A scanned group gets a result row and any other group gets a scanning row, whatever the
        // presenter's scan state. So during the scan, a group that has already been scanned
        // already shows as a result row.
        if (item instanceof CategoryGroup && ((CategoryGroup) item).isScanned()) {
            return TYPE_PIC;
        }
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (null == holder) return;

        // A position past the end of items binds nothing. This can happen because refresh can
        // shrink items before the view is told.
        if (items == null || items.size() <= position) {
            return;
        }
        ContentBinder binder = null;
        InnerViewHolderScan innerViewHolderScan = null;
        Object item = items.get(position);
        // Scanning rows are bound only while the scan runs, so a scanning holder met after
        // isScanDone gets no binder and keeps what it showed before. Result rows are bound at any
        // time and capture this adapter position for their click callback.
        if (holder instanceof InnerViewHolderScan && !presenter.isScanDone() && item instanceof CategoryGroup) {
            innerViewHolderScan = (InnerViewHolderScan) holder;
            binder = new ScanItemBinder(innerViewHolderScan, (CategoryGroup) item);
        } else if (holder instanceof InnerViewHolderPic && item instanceof CategoryGroup) {
            binder = new PicItemBinder(context, itemClickListener, position, (InnerViewHolderPic) holder, (CategoryGroup) item, headerClickListener);
        }
        if (binder != null) binder.bind();

        // a reused scanning holder no longer belongs to the category it showed before
        if (screenShotHolder == holder) screenShotHolder = null;
        if (garbageHolder == holder) garbageHolder = null;
        if (wxHolder == holder) wxHolder = null;
        if (similarHolder == holder) similarHolder = null;
        if (compressHolder == holder) compressHolder = null;
        if (fuzzyHolder == holder) fuzzyHolder = null;

        // remember the scanning holder of each category so its count can be refreshed later
        if (item instanceof CategoryGroup) {
            // Names are compared with the localized resource strings. For a result row, or after
            // the scan, innerViewHolderScan is still null, so the matching field ends up cleared
            // rather than set. A group whose name matches none of them keeps no holder.
            String itemName = ((CategoryGroup) item).getName();
            if (context.getString(R.string.pic_screen_shot).equals(itemName)) {
                screenShotHolder = innerViewHolderScan;
            } else if (context.getString(R.string.pic_garbage).equals(itemName)) {
                garbageHolder = innerViewHolderScan;
            } else if (context.getString(R.string.pic_wx).equals(itemName)) {
                wxHolder = innerViewHolderScan;
            } else if (context.getString(R.string.pic_similar).equals(itemName)) {
                similarHolder = innerViewHolderScan;
            } else if (context.getString(R.string.compress_images).equals(itemName)) {
                compressHolder = innerViewHolderScan;
            } else if (context.getString(R.string.fuzzy_images).equals(itemName)) {
                fuzzyHolder = innerViewHolderScan;
            }


        }
    }

    /**
     * Layouts are inflated with the application context from AppContextHolder, so they resolve
     * attributes against that context and not the activity's.
     */
    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder holder = null;
        View view;
        if (viewType == TYPE_PIC) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_pic_clean_adapter, parent, false);
            holder = new InnerViewHolderPic(view);
        } else {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.pic_item_scanning, parent, false);
            holder = new InnerViewHolderScan(view);
        }
        return holder;
    }

    public void setHeaderClickListener(View.OnClickListener l){
        headerClickListener = l;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing, e.g. getItem(-1) or
     * getItem(items.size()) both give null.
     */
    public Object getItem(int position) {

        if (items != null && position < items.size() && position > -1) {
            return items.get(position);
        }
        return null;
    }

    public void setItemClickListener(RecyclerViewClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holder for a result row: up to four thumbnails inside fourPicLayout, the name, the size
     * texts, the clean button and the rotating cleaning icon, all looked up once at creation.
     */
    public static class InnerViewHolderPic extends ContentViewHolder {

        public ImageView thumbnailOne;
        public ImageView thumbnailTwo;
        public ImageView thumbnailThree;
        public ImageView thumbnailFour;
        public TextView nameText;
        public ImageView goToClearIcon;
        public TextView totalSizeText;
        public TextView sizeText;
        public LinearLayout fourPicLayout;
        public FrameLayout cleanButtonLayout;
        public TextView cleanButtonText;
        public ImageView cleaningIcon;
        public TextView subtitleText;


        public InnerViewHolderPic(final View itemView) {
            super(itemView);
            thumbnailOne = itemView.findViewById(R.id.iv_pic_clean_one);
            thumbnailTwo = itemView.findViewById(R.id.iv_pic_clean_two);
            thumbnailThree = itemView.findViewById(R.id.iv_pic_clean_three);
            thumbnailFour = itemView.findViewById(R.id.iv_pic_clean_four);
            nameText = itemView.findViewById(R.id.tv_name);
            goToClearIcon = itemView.findViewById(R.id.cb_go_to_clear);
            totalSizeText = itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeText = itemView.findViewById(R.id.tv_pic_clean_size);
            fourPicLayout = itemView.findViewById(R.id.ll_four_pic);
            cleanButtonLayout = itemView.findViewById(R.id.fl_clean_btn);
            cleanButtonText = itemView.findViewById(R.id.tv_clean_btn);
            cleaningIcon = itemView.findViewById(R.id.iv_cleaning);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Holder for a scanning row: the category name, the spinning progress image and the picture
     * count.
     */
    public static class InnerViewHolderScan extends ContentViewHolder {
        public TextView nameText;
        public LoadingAnimImageView progressImage;

        public TextView sizeText;

        public InnerViewHolderScan(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_scanning_name);
            progressImage = itemView.findViewById(R.id.junk_sort_item_apk_progress);
            sizeText = itemView.findViewById(R.id.tv_pic_size);
        }
    }

    /**
     * Runs only during the scan and reads picCount from the content groups directly. Groups
     * whose rows have not been bound have no holder and are skipped, as are groups with empty
     * names.
     */
    public void updateScanCounts() {
        if (context != null && presenter != null && !presenter.isScanDone()) {
            if (content == null || content.getItems() == null) {
                return;
            }
            // Walks content rather than items, so groups are matched to holders by name and not by
            // position.
            for (DownloadTask group :
                    content.getItems()) {

                if (group instanceof CategoryGroup) {
                    String name = group.getName();
                    if (TextUtils.isEmpty(name)) continue;
                    // Each count is written as picCount followed by 张, e.g. 12 pictures show as
                    // 12张. ScanItemBinder uses the same format, so a live update here and a later
                    // rebind agree.
                    if (name.equals(context.getString(R.string.pic_screen_shot))) {
                        if (screenShotHolder != null)
                            screenShotHolder.sizeText.setText(((CategoryGroup) group).picCount + "张");
                    } else if (name.equals(context.getString(R.string.pic_garbage))) {
                        if (garbageHolder != null)
                            garbageHolder.sizeText.setText(((CategoryGroup) group).picCount + "张");
                    } else if (name.equals(context.getString(R.string.pic_similar))) {
                        if (similarHolder != null)
                            similarHolder.sizeText.setText(((CategoryGroup) group).picCount + "张");
                    } else if (name.equals(context.getString(R.string.pic_wx))) {
                        if (wxHolder != null)
                            wxHolder.sizeText.setText(((CategoryGroup) group).picCount + "张");
                    }else if(name.equals(context.getString(R.string.compress_images))){
                        if(compressHolder != null){
                            compressHolder.sizeText.setText(((CategoryGroup) group).picCount + "张");
                        }

                    }else  if(name.equals(context.getString(R.string.fuzzy_images))){
                        if(fuzzyHolder != null)
                            fuzzyHolder.sizeText.setText(((CategoryGroup) group).picCount + "张");
                    }
                }
            }
        }
    }

    /**
     * Rebuilds items from the content given at construction. Rows change on screen only after the
     * RecyclerView is sent a notify call.
     */
    public void refresh() {
        this.fillItems(this.content);
    }
}
