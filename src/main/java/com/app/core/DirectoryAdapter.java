/*
 * Feeds a list or grid view one cell per image directory. Each cell shows the first image of its
 * directory as a thumbnail and the directory name with an image count. Cell width is half of the
 * screen width after 45dp is subtracted, and height keeps a width-to-height ratio of 1.254. The
 * name list and the map from name to scanned files are the caller's own objects, so removeDir
 * changes the caller's list, and the view needs a refresh afterward.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectoryAdapter extends BaseAdapter {

    //数据保存
    private List<String> dirNames;
    private Map<String, ArrayList<ScanFileInfo>> imagesByDir;
    /**
     * Holds only the holder of the row bound most recently; getView reassigns it on every call.
     */
    private ViewHolder holder;
    private Context context;
    //控件宽高
    private int itemWidth;

    private int itemHeight;

    public DirectoryAdapter(Context context, Map<String, ArrayList<ScanFileInfo>> imagesByDir, List<String> dirNames) {
        this.context = context;
        this.imagesByDir = imagesByDir;
        this.dirNames = dirNames;
        float density = context.getResources().getDisplayMetrics().density;
        // Example: on a screen 1080 pixels wide at density 3, (1080 - 135) / 2 gives 472 pixels
        // wide, and 472 / 1.254 gives 376 pixels high.
        itemWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - 45 * density) / 2);
        itemHeight = (int) ((float) itemWidth / 1.254);
    }

    public int countImages(String dirName) {
        if (imagesByDir == null) return 0;
        // Returns 0 when either the map or the entry for that directory is missing.
        if (imagesByDir.get(dirName) == null) {
            return 0;
        }
        return imagesByDir.get(dirName).size();
    }

    @Override
    public int getCount() {
        return dirNames == null ? 0 : dirNames.size();
    }

    @Override
    public String getItem(int position) {
        // Positions at or past the count yield null instead of throwing.
        if (position < getCount()) {
            return dirNames.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.file_management_pic_dir_item_layout, null);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.iv_image);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.container = convertView.findViewById(R.id.rl_pic);
            // The pixel size is set once, when the row is inflated; recycled rows keep it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            holder.container.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Uri uri = null;
        //取出文件路径
        String dirname = getItem(position);
        int count = 0;
        ArrayList<ScanFileInfo> files = imagesByDir.get(dirname);
        if (files != null && files.size() > 0) {
            ScanFileInfo fileInfo = files.get(0);
            if (fileInfo.sourceType == 4 && fileInfo.uri != null) {
                uri = fileInfo.uri;
            } else if (!TextUtils.isEmpty(fileInfo.path)) {
                uri = UriUtils.parseUri("file://" + fileInfo.path);
            }

            if (uri != null) {
                ImageLoader.loadImage(AppContextHolder.getContext(), holder.thumbnail, uri, R.drawable.image_item_griw_default, itemWidth, itemHeight, false);
                // The count stays 0 when no thumbnail Uri could be built, so the label then reads
                // name(0) even though the directory has files.
                count = files.size();
            }
        }

        //设置数量和文件夹名称
        holder.nameText.setText(dirname + "(" + count + ")");
        return convertView;
    }

    /**
     * 移除一个数据
     */
    public boolean removeDir(String fileName) {
        if (dirNames != null) {
            // Returns whether the name was present; the files for that name stay in the map.
            return dirNames.remove(fileName);
        }
        return false;
    }

    /**
     * 保存控件对象
     */
    private static class ViewHolder {
        TextView nameText;
        ImageView thumbnail;
        RelativeLayout container;
    }
}
