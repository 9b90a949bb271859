/*
 * Binds the header row of an image group from a PayloadInfo: the title, an arrow for the expand
 * state, a group check box, and a line showing either an image count or a compressible size.
 * Tapping the row toggles the group's name in the shared expandedKeys set and reports it to the
 * expand listener. Tapping the check only reports the name, so the caller must change allSelected
 * and rebind before the box changes. PayloadInfo.name is the key for both callbacks and for the
 * set.
 */
package com.zenretec.ui.dumpclean.images.compress.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContextHolder;
import com.app.core.AppLauncher;
import com.app.core.CollectionUtils;
import com.app.core.PayloadInfo;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.ItemViewBinder;

import java.util.Set;

public class ImageCompressTitleViewBinder
        extends ItemViewBinder<PayloadInfo, RecyclerView.ViewHolder, ImageCompressTitleViewBinder.Holder> {

    /**
     * Names of groups that are expanded. The constructor keeps the caller's set by reference and
     * handleExpandToggle changes it in place. If it is null, taps leave it alone and every arrow
     * points down.
     */
    private Set<String> expandedKeys;
    private OnExpandStateListener expandListener;
    private OnSelectListener selectListener;

    public ImageCompressTitleViewBinder(Set<String> set) {
        this.expandedKeys = set;
    }

    private void handleExpandToggle(PayloadInfo payloadInfo, View view) {
        // When AppLauncher.isDebounced() returns true the tap is dropped, so a quick second tap
        // does not toggle again.
        if (AppLauncher.isDebounced()) {
            return;
        }
        Set<String> set = this.expandedKeys;
        if (set != null) {
            // A name already present is reported through onItemExpand and then removed. A missing
            // name is added first and then reported through onItemCollapse. The set changes
            // whether or not a listener is set. Nothing is rebound here, so the arrow changes only
            // when the caller refreshes the list.
            if (set.contains(payloadInfo.name)) {
                OnExpandStateListener onExpandStateListener = this.expandListener;
                if (onExpandStateListener != null) {
                    onExpandStateListener.onItemExpand(payloadInfo.name);
                }
                this.expandedKeys.remove(payloadInfo.name);
            } else {
                this.expandedKeys.add(payloadInfo.name);
                OnExpandStateListener onExpandStateListener = this.expandListener;
                if (onExpandStateListener != null) {
                    onExpandStateListener.onItemCollapse(payloadInfo.name);
                }
            }
        }
    }

    /**
     * This only reports the group name. The check's selected state is not changed here; it follows
     * payloadInfo.allSelected on the next bind.
     */
    private void handleSelect(PayloadInfo payloadInfo, View view) {
        if (this.selectListener != null) {
            this.selectListener.onSelected(payloadInfo.name);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup viewGroup) {
        return new ImageCompressTitleViewBinder.Holder(
                inflater.inflate(R.layout.item_image_compress_title, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, int pos, @NonNull PayloadInfo payloadInfo) {
        boolean noneExpanded;

        // Both holder and data must be present; otherwise nothing is bound and the views keep
        // their old content.
        if (holder != null && payloadInfo != null) {
            if (Holder.getSplitLineView(holder) != null) {
                // Only adapter position 0 hides the top divider, so the first header has no line
                // above it.
                Holder.getSplitLineView(holder).setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
            }
            if (Holder.getTitleView(holder) != null) {
                Holder.getTitleView(holder).setText(payloadInfo.value);
            }
            if (Holder.getArrowView(holder) != null) {
                // With a null or empty set every arrow uses the down drawable. Otherwise the up
                // drawable is used only when this group's name is in the set; for example, the set
                // {"A"} gives up for group A and down for group B.
                noneExpanded = CollectionUtils.isEmpty(this.expandedKeys);
                int i = R.drawable.junk_group_arrow_down;
                if (noneExpanded) {
                    i = R.drawable.junk_group_arrow_down;
                    Holder.getArrowView(holder).setImageResource(i);
                } else {
                    if (expandedKeys.contains(payloadInfo.name)) {
                        i = R.drawable.junk_group_arrow_up;
                    }
                    Holder.getArrowView(holder).setImageResource(i);
                }
            }
            View itemView = holder.itemView;
            if (itemView != null) {
                // The whole row is the expand target. The listener is set again on each bind so it
                // holds this row's current PayloadInfo.
                itemView.setOnClickListener(view -> handleExpandToggle(payloadInfo, view));
            }
            if (Holder.getCheckView(holder) != null) {
                // Compressed groups hide the check box and show an image count taken from imageCount
                // instead of a size.
                if (payloadInfo.compressed) {
                    Holder.getCheckView(holder).setVisibility(View.GONE);
                } else {
                    Holder.getCheckView(holder).setVisibility(View.VISIBLE);
                    // The box shows allSelected, not the last tap, so it flips only after the
                    // caller updates that flag and rebinds.
                    Holder.getCheckView(holder).setSelected(payloadInfo.allSelected);
                    Holder.getCheckView(holder).setOnClickListener(view -> handleSelect(payloadInfo, view));
                }
            }
            if (Holder.getCountView(holder) != null) {
                if (payloadInfo.compressed) {
                    // For example, an imageCount of 12 is passed as "12" into the count_image
                    // format. The return skips the size branch below.
                    Holder.getCountView(holder).setText(
                            AppContextHolder.getContext().getString(R.string.count_image,
                                    String.valueOf(payloadInfo.imageCount)));
                    Holder.getCountView(holder).setVisibility(View.VISIBLE);
                    return;
                }
                // A size of zero or less makes the text INVISIBLE rather than GONE, so the row
                // keeps its layout space.
                if (payloadInfo.compressibleSize <= 0) {
                    Holder.getCountView(holder).setVisibility(View.INVISIBLE);
                    return;
                }
                // The first two parts from SizeFormatter.splitSize are joined with no separator
                // and put into compressible_size. That string is parsed as HTML, so markup in it
                // can style the size.
                String[] splitSize = SizeFormatter.splitSize(payloadInfo.compressibleSize);
                Spanned fromHtml = Html.fromHtml(AppContextHolder.getContext().getString(R.string.compressible_size,
                        splitSize[0] + splitSize[1]));
                Holder.getCountView(holder).setText(fromHtml);
                Holder.getCountView(holder).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnExpandStateListener(OnExpandStateListener onExpandStateListener) {
        this.expandListener = onExpandStateListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private ImageView arrowView;
        private TextView titleView;
        private TextView countView;
        private View splitLineView;
        private View bottomLineView;
        private ImageView checkView;

        /**
         * Views are found once per holder. Any id missing from the layout leaves its field null,
         * and each branch of onBindViewHolder checks for that.
         */
        public Holder(@NonNull View view) {
            super(view);
            this.arrowView = view.findViewById(R.id.img_arrow);
            this.titleView = view.findViewById(R.id.tv_title);
            this.countView = view.findViewById(R.id.tv_count);
            this.splitLineView = view.findViewById(R.id.view_split_line);
            this.bottomLineView = view.findViewById(R.id.view_split_bottom_line);
            this.checkView = view.findViewById(R.id.img_check);
        }

        static ImageView getArrowView(Holder holder) {
            return holder.arrowView;
        }

        static ImageView getCheckView(Holder holder) {
            return holder.checkView;
        }

        static View getSplitLineView(Holder holder) {
            return holder.splitLineView;
        }

        static TextView getCountView(Holder holder) {
            return holder.countView;
        }

        static TextView getTitleView(Holder holder) {
            return holder.titleView;
        }
    }

    public interface OnExpandStateListener {
        void onItemCollapse(String name);
        void onItemExpand(String name);
    }

    public interface OnSelectListener {
        void onSelected(String name);
    }
}
