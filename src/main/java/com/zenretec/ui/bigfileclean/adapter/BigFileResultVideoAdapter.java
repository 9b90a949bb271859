/*
 * Shows video results as grid cells with a size label, a thumbnail frame grabbed by Glide and a
 * check toggle. Items are kept in an adapter-owned list that holds only non-null entries.
 * onBindViewHolder resolves a uri and builds one shared set of Glide request options the first
 * time it runs. It then loads the frame and attaches a check-toggle click and a cell click. The
 * cell click hands the video to another app with an ACTION_VIEW intent. If the item has its own
 * uri, that uri is sent as is. Otherwise the file path is checked on disk and turned into a uri
 * through ShareFileUris. setData does not notify the RecyclerView, so the caller must do it.
 */
package com.zenretec.ui.bigfileclean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.app.core.AppContextHolder;
import com.app.core.DisplayUtils;
import com.app.core.ScanItem3;
import com.app.core.ShareFileUris;
import com.app.core.SizeFormatter;
import com.app.core.UriUtils3;
import com.zenretec.R;
import com.zenretec.ui.bigfileclean.OnSelectStatusChangeListener;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BigFileResultVideoAdapter extends RecyclerView.Adapter<BigFileResultVideoAdapter.APViewHolder> {
    private final Activity activity;
    private final ArrayList<ScanItem3> items;
    private OnSelectStatusChangeListener selectListener;
    /**
     * Built lazily on the first bind and then shared by every cell, so its size comes from the
     * first holder bound.
     */
    private RequestOptions requestOptions;

    public BigFileResultVideoAdapter(Activity activity, ArrayList<ScanItem3> items) {
        this.activity = activity;
        // Created before the null check so the adapter always has a list to count.
        this.items = new ArrayList<>();
        if (items == null) return;
        for (ScanItem3 item : items) {
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public APViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new APViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_big_file_grid_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull APViewHolder holder, int position) {
        if (holder == null) return;
        if (position < 0 || position >= items.size()) return;
        ScanItem3 item = items.get(position);
        if (item == null) return;
        holder.sizeView.setText(SizeFormatter.formatSize(item.fileSize));
        // Rebound every time because recycled cells would otherwise keep the last item's check
        // state.
        holder.selectedView.setSelected(item.checked);
        Uri uri = item.uri;
        if (uri == null) {
            uri = UriUtils3.parseUriOrEmpty("file://" + item.path);
        }
        // Any Throwable from building options or loading is swallowed, so the click listeners
        // below are still attached when the thumbnail fails.
        try {
            if (requestOptions == null) {
                // The icon's layout width is used for both sides of the override, which makes
                // every thumbnail square.
                int width = holder.iconView.getLayoutParams().width;
                // frameOf takes a time in microseconds, and RGB_565 uses two bytes per pixel
                // instead of four. A 5 dp rounded-corner transform is applied, and gray94 shows
                // while the frame loads and when it fails.
                requestOptions = RequestOptions.frameOf(100L)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(width, width)
                        .centerCrop()
                        .placeholder(R.color.gray94)
                        .transform(new RoundedCorners(DisplayUtils.dpToPx(5f)))
                        .error(R.color.gray94);
            }
            Glide.with(activity).load(uri).apply(requestOptions).into(holder.iconView);
        } catch (Throwable ignore) {
            // thumbnail loading failures are ignored
        }
        holder.selectedView.setOnClickListener(v -> toggleSelection(holder, item, v));
        Uri finalUri = uri;
        // The item and the resolved uri are both captured, because openFile chooses its route from
        // item.uri, not from the fallback.
        holder.itemView.setOnClickListener(v -> openFile(item, finalUri, v));
    }

    private void toggleSelection(APViewHolder holder, ScanItem3 item, View v) {
        if (holder.selectedView.isSelected()) {
            holder.selectedView.setSelected(false);
            item.checked = false;
            if (selectListener != null) {
                selectListener.onSelect(item, false);
            }
        } else {
            holder.selectedView.setSelected(true);
            item.checked = true;
            if (selectListener != null) {
                selectListener.onSelect(item, true);
            }
        }
    }

    private void openFile(ScanItem3 item, Uri uri, View v) {
        if (item.uri == null) {
            openVideoFile(activity, item.path);
        } else {
            openVideoUri(activity, uri);
        }
    }

    private void openVideoUri(Context context, Uri uri) {
        // Returns quietly when either input is missing, so a tap does nothing.
        if (uri == null) return;
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // NEW_TASK lets the viewer start from a non-activity context, and the read grant lets the
        // receiving app open the uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void openVideoFile(Context context, String path) {
        // An empty path, a missing file or a directory all end here with no intent sent.
        if (TextUtils.isEmpty(path)) return;
        if (context == null) return;
        File file = new File(path);
        if (!file.exists() || !file.isFile()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The uri is made with the application context from AppContextHolder, while the activity
        // passed in is used to start the viewer.
        intent.setDataAndType(ShareFileUris.getUriForFile(AppContextHolder.getContext(), file), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void setData(ArrayList<ScanItem3> items) {
        // Null input keeps the current items; otherwise the list is cleared and refilled with the
        // non-null entries.
        if (items == null) return;
        this.items.clear();
        for (ScanItem3 item : items) {
            if (item != null) {
                this.items.add(item);
            }
        }
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class APViewHolder extends RecyclerView.ViewHolder {

        /**
         * 大小
         */
        private final TextView sizeView;
        /**
         * icon
         */
        private final ImageView iconView;
        /**
         * 选中状态
         */
        private final ImageView selectedView;

        /**
         * Uses the same ids as the image grid, because both adapters inflate
         * item_big_file_grid_list.
         */
        public APViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.tv_size);
            iconView = itemView.findViewById(R.id.iv_icon);
            selectedView = itemView.findViewById(R.id.iv_selected);
        }
    }
}
