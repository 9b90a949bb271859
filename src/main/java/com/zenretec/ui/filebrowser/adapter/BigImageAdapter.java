package com.zenretec.ui.filebrowser.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.core.FileEntry;
import com.app.core.ImageLoader;
import com.app.core.ScanFileInfo;

import java.io.File;
import java.util.List;

/**
 * One full-screen page per image of the viewer. An item is a FileEntry or ImageItem (path in
 * name, ImageItem included), a ScanFileInfo (path or uri) or a plain path String. A tap on a page calls the
 * show/hide listener.
 */
public class BigImageAdapter extends PagerAdapter {

    public interface showHideListerer {
        void onChange();
    }

    private final Context context;
    private final List<Object> dataList;
    private final Rect displayFrame;
    private final String pkgName;
    private showHideListerer showHideListener;

    public BigImageAdapter(Context context, List<Object> dataList, Rect displayFrame, String pkgName) {
        this.context = context;
        this.dataList = dataList;
        this.displayFrame = displayFrame;
        this.pkgName = pkgName;
    }

    public void setShowHideListener(showHideListerer listener) {
        this.showHideListener = listener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after a delete, so positions of removed items are not kept.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            if (showHideListener != null) {
                showHideListener.onChange();
            }
        });
        Uri uri = uriOf(dataList.get(position));
        if (uri != null) {
            int width = displayFrame != null ? displayFrame.width() : 0;
            int height = displayFrame != null ? displayFrame.height() : 0;
            ImageLoader.load(context, imageView, uri, 0, width, height, false);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private static Uri uriOf(Object item) {
        String path = null;
        if (item instanceof ScanFileInfo) {
            ScanFileInfo info = (ScanFileInfo) item;
            if (info.uri != null) {
                return info.uri;
            }
            path = info.path;
        } else if (item instanceof FileEntry) {
            FileEntry entry = (FileEntry) item;
            if (entry.uri != null) {
                return entry.uri;
            }
            path = entry.name;
        } else if (item instanceof String) {
            path = (String) item;
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
