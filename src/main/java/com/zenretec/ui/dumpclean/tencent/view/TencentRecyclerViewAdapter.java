/*
 * Turns the item list of one TencentContent into the rows of a RecyclerView and creates and binds
 * a view for each row. buildItems fills a single mixed list, once in the constructor and again on
 * each refreshItems call. Before the presenter reports the scan finished, the list mirrors the
 * content's items and every row uses the scanning layout. After it finishes, the list holds an
 * optional suggestion group, then an optional title row followed by its items. The view type, view
 * holder and binder for each row are all chosen by checking the presenter's scan state and the
 * runtime class of the list entry.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.app.core.ItemSelector;
import com.app.core.SuggestItemBinder;
import com.app.core.ContentBinder;
import com.app.core.ScanItemBinder;
import com.app.core.DownloadTask;
import com.app.core.CleanPresenterBase;
import com.app.core.AppContextHolder;
import com.app.core.UserCleanItemBinder;
import com.app.core.TitleItemBinder;
import com.app.core.JunkSuggestGroup;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Content methods below cover only the middle rows; the base class is left to place any header
 * and footer around them.
 */
public class TencentRecyclerViewAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * onCreateContentViewHolder matches these three values exactly, and any other value, including
     * 0, gets the scanning layout.
     */
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_SUGGEST = 2;
    public static final int VIEW_TYPE_USER_CLEAN = 3;
    /**
     * Consulted on every type lookup and bind, so a row's view type changes as soon as the scan
     * finishes, even before the list is rebuilt.
     */
    private CleanPresenterBase presenter;
    /**
     * Holds DownloadTask, JunkSuggestGroup and ItemSelector entries in display order, and before
     * the scan finishes it may also hold nulls.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Kept so that refreshItems can rebuild the rows from the same content once the scan state
     * changes.
     */
    private TencentContent content;
    private Context context;
    private RecyclerViewClickListener clickListener;

    /**
     * buildItems runs before context is set, which is fine because it never reads context;
     * clickListener stays null until setClickListener is called.
     */
    TencentRecyclerViewAdapter(CleanPresenterBase cleanPresenterInit, TencentContent tencentContent, Context contextInit) {
        presenter = cleanPresenterInit;
        content = tencentContent;
        buildItems(tencentContent);
        context = contextInit;
    }

    /**
     * When the presenter, the content or its item list is null, this returns before clearing, so
     * any rows built earlier stay in place.
     */
    private void buildItems(TencentContent tencentContent) {
        if (null == presenter || null == tencentContent || null == tencentContent.getItems()) {
            return;
        }
        items.clear();
        // Until the scan finishes, every item is shown as given, including null entries and items at
        // any priority. Each one gets the scanning layout, because the view type is 0 here.
        if (!presenter.isScanFinished()) {
            items.addAll(tencentContent.getItems());
        } else {
            // Priority 1 items are merged into one suggestion group; priority 2 items follow a title row
            List<DownloadTask> clearSuggestList = new ArrayList<>();
            List<DownloadTask> autoCleanList = new ArrayList<>();
            for (DownloadTask chatJunkItem : tencentContent.getItems()) {
                if (null == chatJunkItem) {
                    continue;
                }
                // Items for which isSupportsRanges is true are left out of both lists and so get
                // no row at all.
                if (chatJunkItem.isSupportsRanges()) {
                    continue;
                }
                // Priorities other than 1 and 2 are dropped once the scan has finished.
                if (chatJunkItem.getPriority() == 1) {
                    clearSuggestList.add(chatJunkItem);
                } else if (chatJunkItem.getPriority() == 2) {
                    autoCleanList.add(chatJunkItem);
                }
            }
            // Example: three priority 1 items with statuses 2, 0 and 1 and elapsed times 10, 20
            // and 30 give one group with both flags set and totalSize 60.
            if (clearSuggestList.size() > 0) {
                JunkSuggestGroup junkSuggestGroup = new JunkSuggestGroup();
                junkSuggestGroup.items = new ArrayList<>();
                long totalSize = 0l;
                for (DownloadTask categoryBase : clearSuggestList) {
                    if (null != categoryBase) {
                        junkSuggestGroup.items.add(categoryBase);
                        if (categoryBase.getStatus() == 2) {
                            junkSuggestGroup.hasType2 = true;
                        } else if (categoryBase.getStatus() == 1) {
                            junkSuggestGroup.hasType1 = true;
                        }
                        totalSize += categoryBase.getElapsedTime();
                    }
                }
                // If every grouped item has a status other than 1 or 2, totalSize is never
                // assigned and keeps whatever default JunkSuggestGroup gives it.
                if (junkSuggestGroup.hasType2 || junkSuggestGroup.hasType1) {
                    junkSuggestGroup.totalSize = totalSize;
                }
                // Added before the title row, so the suggestion group, when present, is always the
                // first content row.
                items.add(junkSuggestGroup);
            }

            if (autoCleanList.size() > 0) {
                // The title sums getDownloadedBytes, whereas the suggestion group sums
                // getElapsedTime; two items of 100 and 250 give a title total of 350.
                ItemSelector titleItem = new ItemSelector("");
                for (DownloadTask item : autoCleanList) {
                    if (null != item) {
                        titleItem.totalSize += item.getDownloadedBytes();
                    }
                }
                // The title goes ahead of its items, so two priority 2 items produce three rows,
                // title first, and the last of them is the final row of the list.
                items.add(titleItem);
                for (DownloadTask item : autoCleanList) {
                    if (null != item) {
                        items.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 for every row until the scan finishes, and for any unrecognized object after it.
     * onCreateContentViewHolder turns 0 into the scanning layout, so the three type constants must
     * never be 0.
     */
    @Override
    public int getContentItemViewType(int position) {
        if (null != presenter && presenter.isScanFinished()) {
            Object object = items.get(position);
            if (object instanceof ItemSelector) {
                return VIEW_TYPE_TITLE;
            }
            if (object instanceof DownloadTask) {
                return VIEW_TYPE_USER_CLEAN;
            }
            if (object instanceof JunkSuggestGroup) {
                return VIEW_TYPE_SUGGEST;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public void onBindContentViewHolder(ContentViewHolder holder, final int position) {
        // Positions at or past the end are ignored, so a bind that arrives while the list is
        // shorter than the view expects leaves the row unchanged.
        if (null == holder || null == items || items.size() <= position) {
            return;
        }
        Object object = items.get(position);
        ContentBinder contentBinder = null;
        // Each branch checks both the holder class and the object class, so a holder created for
        // one type is never bound to data of another. If nothing matches, the row is left unbound.
        // The scan binder is used only until the scan finishes.
        if (holder instanceof InnerViewHolderScan && !presenter.isScanFinished() && object instanceof DownloadTask) {
            contentBinder = new ScanItemBinder((InnerViewHolderScan) holder, (DownloadTask) object);
        } else if (holder instanceof InnerViewHolderTitle && object instanceof ItemSelector) {
            contentBinder = new TitleItemBinder((InnerViewHolderTitle) holder, (ItemSelector) object);
        } else if (holder instanceof InnerViewHolderSuggest && object instanceof JunkSuggestGroup) {
            // The adapter position is passed on so the binder can report which row was clicked
            // through clickListener.
            contentBinder = new SuggestItemBinder(context, clickListener, position, (InnerViewHolderSuggest) holder, (JunkSuggestGroup) object);
        } else if (holder instanceof InnerViewHolderUserClean && object instanceof DownloadTask) {
            // The final argument is true only for the last row; with four rows, position 3 gives 3
            // + 1 == 4.
            contentBinder = new UserCleanItemBinder(context, clickListener, position, (InnerViewHolderUserClean) holder,
                    (DownloadTask) object, position + 1 == items.size());
        }
        if (null != contentBinder) {
            contentBinder.bind();
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_TITLE) {
            // Layouts are inflated with the context from AppContextHolder rather than the stored
            // context or the parent's context.
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_tencent_clean_adapter_title, parent, false);
            viewHolder = new InnerViewHolderTitle(view);
        } else if (viewType == VIEW_TYPE_SUGGEST) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_tencent_clean_adapter_suggest, parent, false);
            viewHolder = new InnerViewHolderSuggest(view);
        } else if (viewType == VIEW_TYPE_USER_CLEAN) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.item_tencent_clean_adapter_user_clean, parent, false);
            viewHolder = new InnerViewHolderUserClean(view);
        }
        // Reached for viewType 0 and for any value that none of the three branches above matched.
        if (null == viewHolder) {
            view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.wechat_scanning, parent, false);
            viewHolder = new InnerViewHolderScan(view);
        }
        return viewHolder;
    }

    /**
     * Returns the first suggestion group, or null when the list holds none, for example before the
     * scan finishes or when no priority 1 items exist.
     */
    public JunkSuggestGroup getSuggestGroup() {
        if (null == items) {
            return null;
        }
        for (Object object : items) {
            if (object instanceof JunkSuggestGroup) {
                return (JunkSuggestGroup) object;
            }
        }
        return null;
    }

    /**
     * Returns null for a position at or past the end rather than throwing, so callers must check
     * the result before casting it.
     */
    public Object getItem(int position) {
        if (null == items || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Looks up its views once when created, so the scan binder can read them directly on every
     * bind.
     */
    public static class InnerViewHolderScan extends ContentViewHolder {
        public ImageView icon;
        public TextView nameText;
        public LoadingAnimImageView progress;

        public InnerViewHolderScan(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_scanning_icon);
            nameText = itemView.findViewById(R.id.tv_scanning_name);
            progress = itemView.findViewById(R.id.junk_sort_item_apk_progress);
        }
    }

    /**
     * Holds four picture slots, each paired with a second image view, plus the name, size,
     * checkbox and clean button views that UserCleanItemBinder fills.
     */
    public static class InnerViewHolderUserClean extends ContentViewHolder {

        public ImageView picOne;
        public ImageView videoPlayOne;
        public ImageView picTwo;
        public ImageView videoPlayTwo;
        public ImageView picThree;
        public ImageView videoPlayThree;
        public ImageView picFour;
        public ImageView videoPlayFour;
        public ImageView checkBox;
        public TextView nameText;
        public TextView totalSizeText;
        public TextView sizeText;
        public LinearLayout fourPicLayout;
        public FrameLayout cleanButtonLayout;
        public TextView cleanButtonText;
        public ImageView cleaningIcon;
        public TextView subtitleText;
        public View bottomView;

        public InnerViewHolderUserClean(View itemView) {
            super(itemView);
            picOne = itemView.findViewById(R.id.iv_pic_clean_one);
            videoPlayOne = itemView.findViewById(R.id.iv_video_play_one);
            picTwo = itemView.findViewById(R.id.iv_pic_clean_two);
            videoPlayTwo = itemView.findViewById(R.id.iv_video_play_two);
            picThree = itemView.findViewById(R.id.iv_pic_clean_three);
            videoPlayThree = itemView.findViewById(R.id.iv_video_play_three);
            picFour = itemView.findViewById(R.id.iv_pic_clean_four);
            videoPlayFour = itemView.findViewById(R.id.iv_video_play_four);
            nameText = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.cb_go_to_clear);
            totalSizeText = itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeText = itemView.findViewById(R.id.tv_pic_clean_size);
            fourPicLayout = itemView.findViewById(R.id.ll_four_pic);
            cleanButtonLayout = itemView.findViewById(R.id.fl_clean_btn);
            cleanButtonText = itemView.findViewById(R.id.tv_clean_btn);
            cleaningIcon = itemView.findViewById(R.id.iv_cleaning);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            bottomView = itemView.findViewById(R.id.v_bottom);
        }
    }

    /**
     * Holds up to three cleaning entries, each with its own layout, size text, icon and name text,
     * plus the shared total, subtitle, button and expand views.
     */
    public static class InnerViewHolderSuggest extends ContentViewHolder {

        public RelativeLayout expandLayout;
        public RelativeLayout cleanOneLayout;
        public RelativeLayout cleanTwoLayout;
        public RelativeLayout cleanThreeLayout;
        public TextView totalSizeText;
        public TextView sizeOneText;
        public TextView sizeTwoText;
        public TextView sizeThreeText;
        public TextView subtitleText;
        public ImageView cleaningIcon;
        public ImageView cleaningOneIcon;
        public ImageView cleaningTwoIcon;
        public ImageView cleaningThreeIcon;
        public TextView scanNameOne;
        public TextView scanNameTwo;
        public TextView scanNameThree;
        public TextView cleanButtonText;
        public ImageView expandIcon;

        public InnerViewHolderSuggest(View itemView) {
            super(itemView);
            expandLayout = itemView.findViewById(R.id.rl_expand);
            cleanOneLayout = itemView.findViewById(R.id.rl_clean_one);
            cleanTwoLayout = itemView.findViewById(R.id.rl_clean_two);
            cleanThreeLayout = itemView.findViewById(R.id.rl_clean_three);
            totalSizeText = itemView.findViewById(R.id.tv_pic_clean_total_size);
            sizeOneText = itemView.findViewById(R.id.tv_clean_size_one);
            sizeTwoText = itemView.findViewById(R.id.tv_clean_size_two);
            sizeThreeText = itemView.findViewById(R.id.tv_clean_size_three);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            cleaningIcon = itemView.findViewById(R.id.iv_cleaning);
            cleaningOneIcon = itemView.findViewById(R.id.iv_cleaning_one);
            cleaningTwoIcon = itemView.findViewById(R.id.iv_cleaning_two);
            cleaningThreeIcon = itemView.findViewById(R.id.iv_cleaning_three);
            scanNameOne = itemView.findViewById(R.id.tv_scanning_name_one);
            scanNameTwo = itemView.findViewById(R.id.tv_scanning_name_two);
            scanNameThree = itemView.findViewById(R.id.tv_scanning_name_three);
            cleanButtonText = itemView.findViewById(R.id.tv_suggest_clean_btn);
            expandIcon = itemView.findViewById(R.id.iv_expand);
        }
    }

    /**
     * Only the size text is looked up, which TitleItemBinder fills from the title row's total.
     */
    public static class InnerViewHolderTitle extends ContentViewHolder {

        public TextView sizeText;

        public InnerViewHolderTitle(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.tv_recommend_clean_size);
        }
    }

    /**
     * Wraps a view containing tv_suggest_clean_btn; onCreateContentViewHolder above never creates
     * this holder.
     */
    public static class InnerViewHolderSuggestBtn extends ContentViewHolder {
        public TextView cleanButton;

        public InnerViewHolderSuggestBtn(View itemView) {
            super(itemView);
            cleanButton = itemView.findViewById(R.id.tv_suggest_clean_btn);
        }
    }

    /**
     * Binders read the listener when each row is bound, so rows bound before this call keep a null
     * listener until they are bound again.
     */
    void setClickListener(RecyclerViewClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Rebuilds the list from the stored content using the presenter's current scan state; nothing
     * here notifies the view, so new rows show only once the adapter is notified.
     */
    public void refreshItems() {
        buildItems(content);
    }

}
