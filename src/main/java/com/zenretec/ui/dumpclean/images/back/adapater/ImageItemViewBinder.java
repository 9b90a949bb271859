/*
 * Binds image cells: each bind loads the file at the item's path into the cover, marks the check
 * icon from a shared set of selected paths, and attaches click handlers. Tapping the check icon
 * adds or removes the path in that same set and reports the item's groupId to an optional
 * listener. Tapping the cover opens FileBigImageActivity for the file. The set belongs to whoever
 * constructs the binder, so selections survive rebinds and recycled rows.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityStateUtils;
import com.app.core.AppContextProvider;
import com.app.core.CollectionUtils;
import com.app.core.ImageItem;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.widget.multitype.ItemViewBinder;

import java.io.File;
import java.util.Set;

public class ImageItemViewBinder extends ItemViewBinder<ImageItem, RecyclerView.ViewHolder, ImageItemViewBinder.Holder> {

    /**
     * Receives the groupId of the image whose check state just changed, after the shared set has
     * already been updated.
     */
    public interface OnCheckItemListener {
        void onItemCheck(int groupId);

        void onItemUncheck(int groupId);
    }

    /**
     * Shared with the caller and changed in place by onCheckClick; on every bind it alone decides
     * the check icon state.
     */
    private Set<String> selectedPaths;
    private OnCheckItemListener checkListener;
    private Activity activity;

    /**
     * Passed to ImageLoader as the radius argument for every cover.
     */
    private float cornerRadius = 5f;

    public ImageItemViewBinder(Activity activity, Set<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        this.activity = activity;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater,
                                                         @NonNull final ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_layout_image_back, parent, false);
        return new Holder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, final int position, @NonNull final ImageItem imageItem) {
        if (imageItem == null || holder == null) {
            return;
        }
        // A null or empty path skips loading, since Uri.fromFile needs a File built from a real
        // path.
        if (!TextUtils.isEmpty(imageItem.path)) {
            ImageLoader.loadImage(AppContextProvider.getContext(),
                    holder.coverImage,
                    Uri.fromFile(new File(imageItem.path)),
                    cornerRadius,
                    false
            );
        }
        if (holder.checkImage != null) {
            // Rows are recycled, so selection is set explicitly on every bind; a null or empty set
            // clears it.
            if (!CollectionUtils.isEmpty(selectedPaths)) {
                holder.checkImage.setSelected(selectedPaths.contains(imageItem.path));
            } else {
                holder.checkImage.setSelected(false);
            }
        }
        if (holder.checkImage != null) {
            // Listeners are replaced on every bind so a recycled holder acts on the item it
            // currently shows.
            holder.checkImage.setOnClickListener(v -> ImageItemViewBinder.this.onCheckClick(imageItem, v));
        }
        if (holder.coverImage != null) {
            holder.coverImage.setOnClickListener(v -> ImageItemViewBinder.this.openBigImage(imageItem, v));
        }
    }

    /**
     * 选择图片
     */
    private void onCheckClick(ImageItem imageItem, View v) {
        // Without a shared set the tap is ignored. Otherwise the view's selected flag picks the
        // direction: a selected icon removes the path and calls onItemUncheck, an unselected one
        // adds it and calls onItemCheck.
        if (selectedPaths != null) {
            if (v.isSelected()) {
                v.setSelected(false);
                selectedPaths.remove(imageItem.path);
                if (checkListener != null) {
                    checkListener.onItemUncheck(imageItem.groupId);
                }
            } else {
                v.setSelected(true);
                selectedPaths.add(imageItem.path);
                if (checkListener != null) {
                    checkListener.onItemCheck(imageItem.groupId);
                }
            }
        }
    }

    private void openBigImage(ImageItem imageItem, View v) {
        // No screen is started once the host activity is finishing.
        if (!ActivityStateUtils.isActivityFinishing(activity)) {
            Intent intent = new Intent(activity, FileBigImageActivity.class);
            intent.putExtra("key_from", 7);
            intent.putExtra("key_permanently_delete_pic", true);
            intent.putExtra("key_image_back_group_id_int", imageItem.groupId);
            intent.putExtra("key_file_path", imageItem.path);
            activity.startActivity(intent);
        }
    }

    public void setCheckListener(OnCheckItemListener checkListener) {
        this.checkListener = checkListener;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_cover_1);
            checkImage = itemView.findViewById(R.id.img_check_1);
        }

        public ImageView coverImage;
        public ImageView checkImage;
    }
}
