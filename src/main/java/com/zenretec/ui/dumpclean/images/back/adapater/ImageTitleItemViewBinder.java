/*
 * Binds the group title rows of a grouped image list. Each bind sets the title, the count followed
 * by a fixed unit, and divider visibility by adapter position. It also picks the arrow drawable
 * from a shared list of expanded group ids and takes the select-all state from the item's checked
 * flag. Tapping the row flips the group's id in that list and notifies an expand listener, and
 * tapping select-all asks a check listener for the opposite state. Both taps are dropped while
 * AppLauncher.isDebounced() returns true.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppLauncher;
import com.app.core.CollectionUtils;
import com.app.core.ImageTitleItem;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.ItemViewBinder;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.util.List;

public class ImageTitleItemViewBinder extends ItemViewBinder<ImageTitleItem, RecyclerView.ViewHolder, ImageTitleItemViewBinder.Holder> {

    /**
     * Called with the group id and the requested checked state, which is always the inverse of the
     * item's current flag.
     */
    public interface OnCheckListener {
        void onCheckAll(int groupId, boolean selected);
    }

    public interface OnExpandStateListener {
        void onItemExpand(int groupId);

        void onItemCollapse(int groupId);
    }

    /**
     * Group ids whose presence makes the arrow point up; it is owned by the caller, edited in
     * place by onGroupToggle and read on every bind.
     */
    private List<Integer> expandedGroups;
    private OnExpandStateListener expandListener;
    private OnCheckListener checkListener;

    public ImageTitleItemViewBinder(List<Integer> expandedGroups) {
        this.expandedGroups = expandedGroups;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater,
                                                         @NonNull final ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_layout_image_title, parent, false);
        return new Holder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder viewHolder, final int position, @NonNull final ImageTitleItem imageTitleItem) {
        if (imageTitleItem == null) {
            return;
        }
        if (viewHolder != null) {
            if (ImageTitleItemViewBinder.Holder.getSplitLine(viewHolder) != null) {
                // Only the row bound at adapter position 1 hides its top split line; every other
                // position shows it.
                ImageTitleItemViewBinder.Holder.getSplitLine(viewHolder).setVisibility(position == 1 ? View.GONE : View.VISIBLE);
            }
            if (ImageTitleItemViewBinder.Holder.getBottomLine(viewHolder) != null) {
                // Reset to GONE first because holders are recycled; with 10 items, only the row
                // bound at position 9 turns it back on.
                ImageTitleItemViewBinder.Holder.getBottomLine(viewHolder).setVisibility(View.GONE);
                MultiTypeAdapter adapter = getAdapter();
                // Comparing size() - 1 with position picks out the final item in the adapter.
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() - 1 == position) {
                    // 最后一个布局显示底部分割线
                    ImageTitleItemViewBinder.Holder.getBottomLine(viewHolder).setVisibility(View.VISIBLE);
                }
            }
            if (ImageTitleItemViewBinder.Holder.getCountText(viewHolder) != null) {
                // A count of 3 shows as "3" followed by the unit character.
                ImageTitleItemViewBinder.Holder.getCountText(viewHolder).setText(imageTitleItem.count + "张");
            }
            if (ImageTitleItemViewBinder.Holder.getTitleText(viewHolder) != null) {
                ImageTitleItemViewBinder.Holder.getTitleText(viewHolder).setText(imageTitleItem.title);
            }
            if (ImageTitleItemViewBinder.Holder.getArrowImage(viewHolder) != null) {
                // A null or empty list means no group is expanded, so every arrow points down
                // without a contains lookup.
                if (CollectionUtils.isEmpty(expandedGroups)) {
                    ImageTitleItemViewBinder.Holder.getArrowImage(viewHolder).setImageResource(R.drawable.junk_group_arrow_down);
                } else {
                    ImageTitleItemViewBinder.Holder.getArrowImage(viewHolder).setImageResource(expandedGroups.contains(imageTitleItem.groupId) ? R.drawable.junk_group_arrow_up : R.drawable.junk_group_arrow_down);
                }
            }
            if (ImageTitleItemViewBinder.Holder.getLayoutContainer(viewHolder) != null) {
                // The click handler is rebound each time so a recycled row toggles the group it
                // currently shows.
                ImageTitleItemViewBinder.Holder.getLayoutContainer(viewHolder).setOnClickListener(v -> ImageTitleItemViewBinder.this.onGroupToggle(imageTitleItem, v));
            }
            if (ImageTitleItemViewBinder.Holder.getSelectAllText(viewHolder) != null) {
                ImageTitleItemViewBinder.Holder.getSelectAllText(viewHolder).setSelected(imageTitleItem.checked);
                ImageTitleItemViewBinder.Holder.getSelectAllText(viewHolder).setOnClickListener(v -> ImageTitleItemViewBinder.this.onSelectAll(imageTitleItem, v));
            }
        }
    }

    /**
     * 展开二级列表
     */
    private void onGroupToggle(ImageTitleItem imageTitleItem, View view) {
        // Taps that arrive while debounced are ignored before the list is touched.
        if (AppLauncher.isDebounced()) {
            return;
        }
        // Without a list the tap does nothing. A present id is removed and an absent one added, so
        // one tap flips membership; the listener is called before the removal and after the
        // addition.
        if (expandedGroups != null) {
            if (expandedGroups.contains(imageTitleItem.groupId)) {
                if (expandListener != null) {
                    expandListener.onItemExpand(imageTitleItem.groupId);
                }

                // Removing by index sidesteps the List.remove overloads: passing the int groupId
                // directly would be read as an index, not as the element.
                expandedGroups.remove(expandedGroups.indexOf(imageTitleItem.groupId));
            } else {
                expandedGroups.add(imageTitleItem.groupId);
                if (expandListener != null) {
                    expandListener.onItemCollapse(imageTitleItem.groupId);
                }
            }
        }
    }

    /**
     * 全选
     */
    private void onSelectAll(ImageTitleItem groupItem, View view) {
        // Debounced taps are dropped without asking the listener.
        if (AppLauncher.isDebounced()) {
            return;
        }
        if (checkListener != null) {
            // Requests the opposite of the current state. Nothing here changes groupItem.checked,
            // so the listener has to update it and rebind.
            checkListener.onCheckAll(groupItem.groupId, !groupItem.checked);
        }
    }

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setExpandStateListener(OnExpandStateListener listener) {
        this.expandListener = listener;
    }

    /**
     * Looks up the row's views once at creation. The static getters expose the private fields to
     * the binder. Any field is null if the layout lacks that id, which is why every use is
     * null-checked.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        private View splitLine;
        private ImageView arrowImage;
        private TextView selectAllText;
        private TextView titleText;
        private TextView countText;
        private View layoutContainer;
        private View bottomLine;

        public Holder(@NonNull View itemView) {
            super(itemView);
            splitLine = itemView.findViewById(R.id.view_split_line);
            arrowImage = itemView.findViewById(R.id.img_arrow);
            selectAllText = itemView.findViewById(R.id.tv_select_all);
            titleText = itemView.findViewById(R.id.tv_title);
            countText = itemView.findViewById(R.id.tv_count);
            layoutContainer = itemView.findViewById(R.id.ll_layout);
            bottomLine = itemView.findViewById(R.id.view_split_bottom_line);
        }

        static ImageView getArrowImage(ImageTitleItemViewBinder.Holder holder) {
            return holder.arrowImage;
        }

        static View getLayoutContainer(ImageTitleItemViewBinder.Holder holder) {
            return holder.layoutContainer;
        }

        static View getBottomLine(ImageTitleItemViewBinder.Holder holder) {
            return holder.bottomLine;
        }

        static View getSplitLine(ImageTitleItemViewBinder.Holder holder) {
            return holder.splitLine;
        }

        static TextView getSelectAllText(ImageTitleItemViewBinder.Holder holder) {
            return holder.selectAllText;
        }

        static TextView getCountText(ImageTitleItemViewBinder.Holder holder) {
            return holder.countText;
        }

        static TextView getTitleText(ImageTitleItemViewBinder.Holder holder) {
            return holder.titleText;
        }
    }
}
