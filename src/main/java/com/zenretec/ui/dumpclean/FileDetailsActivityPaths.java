/*
 * Lists a fixed set of paths passed in the "dirs" extra, one row per path that exists. Each row
 * shows a file or folder icon, the entry's name, its size, and its path relative to the external
 * storage root. The back button is the only action. The activity finishes when the extra is
 * missing or empty.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件详情页
 */
public class FileDetailsActivityPaths extends ImmersiveActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView titleView;

    private String titleName;

    private List<String> dirPaths;

    private BaseAdapter fileAdapter;

    private ListView fileListView;

    /**
     * Caches a row's child views in the row's tag so getView skips findViewById when a row is
     * recycled.
     */
    static class ViewHolder {

        public ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView pathView;
    }

    /**
     * Reads the list it was given directly, so items added by the caller show up after
     * notifyDataSetChanged.
     */
    static class FileListAdapter extends BaseAdapter {

        private List<File> files;
        private Context context;

        FileListAdapter(Context context, List<File> files) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.listview_item_files_details, null);
                holder = new ViewHolder();
                holder.iconView = convertView
                        .findViewById(R.id.im_file_type);
                holder.nameView = convertView
                        .findViewById(R.id.tv_filename);
                holder.sizeView = convertView
                        .findViewById(R.id.tv_filesize);
                holder.pathView = convertView
                        .findViewById(R.id.tv_path);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            File file = files.get(position);
            // Anything that is not a regular file, including a missing entry, gets the folder
            // icon.
            if (file.isFile()) {
                holder.iconView
                        .setImageResource(R.drawable.nullfile_icon);
            } else {
                holder.iconView.setImageResource(R.drawable.big_file_folder);
            }
            holder.nameView.setText(file.getName());
            // Size is recomputed on the UI thread every time a row is bound.
            holder.sizeView.setText(Formatter.formatFileSize(context,
                    StorageUtils.getFolderSize(file)));

            String path = file.getAbsolutePath();
            // Strips the external storage root's length from the front of the path. Example: with
            // root "/storage/emulated/0", "/storage/emulated/0/DCIM/a" becomes "/DCIM/a". Shorter
            // paths leave the recycled text unchanged.
            if (!TextUtils.isEmpty(path)
                    && path.length() >= StorageUtils
                    .getExternalStoragePathOrEmpty().length()) {
                holder.pathView.setText(file.getAbsolutePath().substring(
                        StorageUtils.getExternalStoragePathOrEmpty()
                                .length()));
            }
            return convertView;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);

        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            // Falls back to the first raw path, which onCreate guarantees exists in the list.
            titleView.setText(dirPaths.get(0));
        }

        backButton.setOnClickListener(this);

        fileListView = findViewById(R.id.lv_file);

        List<File> dirs = new ArrayList<File>();

        fileAdapter = new FileListAdapter(this, dirs);
        fileListView.setAdapter(fileAdapter);
        // Paths that no longer exist are skipped, so the list can end up shorter than dirPaths, or
        // empty.
        for (String dirPath : dirPaths) {
            if (new File(dirPath).exists()) {
                dirs.add(new File(dirPath));
            }
        }

        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_activity_paths);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirPaths = intent.getStringArrayListExtra("dirs");

        // Either case leaves nothing to list, so the page closes before initViews reads
        // dirPaths.get(0).
        if (dirPaths == null || dirPaths.size() == 0) {
            finish();
            return;
        }

        initViews();
    }
}
