/*
 * Binds one image cell on a compress screen. The cover is loaded from the file path in
 * ConfigItem.name. A check toggle and an overlay layer show whether that path is in the selection
 * set. The set given to the constructor is the state shared with the caller: toggleSelection edits
 * it, tells the check listener, then asks the adapter to rebind every row, so onBindViewHolder
 * redraws the check and layer from the set. Items marked compressed show neither check nor layer,
 * so they cannot be selected here.
 */
package com.zenretec.ui.dumpclean.images.compress.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ConfigItem;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.ItemViewBinder;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class ImageCompressItemViewBinder
        extends ItemViewBinder<ConfigItem, RecyclerView.ViewHolder, ImageCompressItemViewBinder.Holder> {

    /**
     * Selected image paths, keyed by ConfigItem.name. A set passed to the constructor is kept and
     * changed in place, so the caller sees each add and remove.
     */
    private Set<String> selectedPaths;

    private OnCheckListener checkListener;
    private OnClickItemListener clickListener;

    public ImageCompressItemViewBinder(Set<String> set) {
        // A null argument gets a fresh LinkedHashSet, so later contains, add and remove calls
        // never hit null, but then no outside code holds the selection.
        this.selectedPaths = set == null ? new LinkedHashSet<>() : set;
    }

    /**
     * Forwards a cover tap to the item listener and does nothing when none is set.
     */
    private void handleItemClick(ConfigItem configItem, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(configItem);
        }
    }

    /**
     * view is the check image, and its selected flag still holds the state from the last bind: a
     * selected view means the path is removed, an unselected one means it is added. The view
     * itself is not flipped here; it catches up when the rebind below reads selectedPaths.
     */
    private void toggleSelection(ConfigItem configItem, View view) {
        if (view.isSelected()) {
            selectedPaths.remove(configItem.name);
        } else {
            selectedPaths.add(configItem.name);
        }
        if (checkListener != null) {
            // The view has not changed yet, so the negation is the new state: a box that was
            // unselected before the tap reports true.
            checkListener.onCheckChanged(!view.isSelected(), configItem);
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            // Rebinds every row so each check and layer view rereads selectedPaths. With no
            // adapter attached the set still changes but nothing redraws.
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup viewGroup) {
        return new ImageCompressItemViewBinder.Holder(
                inflater.inflate(R.layout.item_image_compress_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, int pos, @NonNull ConfigItem configItem) {
        if (holder == null && configItem == null) {
            return;
        }
        // Loads the local file named by configItem.name, passing 5.0f and false through to
        // ImageLoader. An empty name skips both the load and the click listener, so a recycled
        // view keeps whatever it showed before.
        if (Holder.getCoverView(holder) != null && !TextUtils.isEmpty(configItem.name)) {
            ImageLoader.loadImage(Holder.getCoverView(holder).getContext(), Holder.getCoverView(holder),
                    Uri.fromFile(new File(configItem.name)), 5.0f, false);
            Holder.getCoverView(holder).setOnClickListener(view -> handleItemClick(configItem, view));
        }

        if (Holder.getCheckView(holder) != null) {
            if (configItem.compressed) {
                Holder.getCheckView(holder).setVisibility(View.GONE);
            } else {
                // The listener is set again on each bind so the lambda holds this position's item,
                // because holders are reused for other items.
                boolean selected = selectedPaths.contains(configItem.name);
                Holder.getCheckView(holder).setVisibility(View.VISIBLE);
                Holder.getCheckView(holder).setSelected(selected);
                Holder.getCheckView(holder).setOnClickListener(view -> toggleSelection(configItem, view));
            }
        }
        if (Holder.getLayerView(holder) != null) {
            if (configItem.compressed) {
                Holder.getLayerView(holder).setVisibility(View.GONE);
            } else {
                boolean selected = selectedPaths.contains(configItem.name);
                // The overlay shows only while the path is selected and is GONE otherwise, so it
                // follows the check state above.
                Holder.getLayerView(holder).setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.checkListener = onCheckListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.clickListener = onClickItemListener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView layerView;
        private ImageView checkView;

        /**
         * The three views are looked up once per holder; an id missing from the layout leaves its
         * field null, and onBindViewHolder checks each for null before use.
         */
        public Holder(@NonNull View view) {
            super(view);
            this.coverView = view.findViewById(R.id.img_cover);
            this.layerView = view.findViewById(R.id.img_layer);
            this.checkView = view.findViewById(R.id.img_check);
        }

        static ImageView getCheckView(ImageCompressItemViewBinder.Holder holder) {
            return holder.checkView;
        }

        static ImageView getCoverView(ImageCompressItemViewBinder.Holder holder) {
            return holder.coverView;
        }

        static ImageView getLayerView(ImageCompressItemViewBinder.Holder holder) {
            return holder.layerView;
        }
    }

    public interface OnClickItemListener {
        void onItemClick(ConfigItem configItem);
    }

    public interface OnCheckListener {
        void onCheckChanged(boolean checked, ConfigItem configItem);
    }
}
