/*
 * Browses the directory named by the "dir" extra, showing its entries in a list, a tappable
 * breadcrumb of opened subfolders, and a popup with the folder's location, total size and modified
 * date. Tapping a folder replaces the list contents and appends a breadcrumb. Tapping a file opens
 * a chooser of content types and then starts a view intent for that file. Tapping a breadcrumb
 * trims the trail back to that entry and reopens it. The activity finishes at once when the extra
 * is empty or the directory does not exist.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.core.DisplayUtils;
import com.app.core.FileListAdapter;
import com.app.core.SameDayChecker;
import com.app.core.ShareFileUris;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件详情页
 */
public class FileDetailsActivity extends ImmersiveActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The same list instance backs fileAdapter; it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    private List<File> currentFiles = new ArrayList<>();
    private String dirPath;
    private String titleName;

    private ImageButton backButton;
    private ImageButton rightButton;
    private TextView titleView;

    private BaseAdapter fileAdapter;
    private PopupWindow popupWindow;
    private View popupContentView;

    private ListView fileListView;

    private ListViewDialog dialog;

    private TextView rootPathView;

    private long totalSize;
    private long lastModified;

    private LinearLayout pathContainer;

    private void openFileWith(int index, File file) {
        String viewTypeDescription;
        switch (index) {
            case 0:
                viewTypeDescription = "text/plain";
                break;
            case 1:
                viewTypeDescription = "audio/*";
                break;
            case 2:
                viewTypeDescription = "video/*";
                break;
            case 3:
                viewTypeDescription = "image/*";
                break;
            default:
                viewTypeDescription = "*/*";
                break;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read permission is granted on the content Uri so the receiving app can open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = ShareFileUris.getUriForFile(this, file);
        intent.setDataAndType(uri, viewTypeDescription);
        startActivity(intent);
    }

    private void addPathSegment(File segmentFile) {
        if (segmentFile == null) {
            return;
        }

        TextView pathItemView = new TextView(this);

        int padding = DisplayUtils.dpToPxWithContext(this, 5.0F);
        pathItemView.setPadding(padding, padding, padding, padding);
        pathItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        pathItemView.setText(segmentFile.getName());
        // The tag holds the absolute path that the breadcrumb click listener reopens.
        pathItemView.setTag(segmentFile.getAbsolutePath());

        Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_path_arrow_small);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                arrowDrawable.getMinimumHeight());
        pathItemView.setCompoundDrawables(null, null, arrowDrawable, null);
        pathItemView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pathItemView.setOnClickListener(createPathClickListener());
        pathContainer.addView(pathItemView, params);
    }

    private View.OnClickListener createPathClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag();
                // Removes this crumb and every later one. openEntry then re-adds this crumb,
                // leaving it last in the trail.
                int index = pathContainer.indexOfChild(v);
                pathContainer
                        .removeViews(index, pathContainer.getChildCount() - index);

                File file = new File(path);
                openEntry(file);
            }
        };
    }

    private void initViews() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);

        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            titleView.setText(dirPath);
        }

        rightButton = findViewById(R.id.ibtn_right);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        pathContainer = findViewById(R.id.ll_idle);
        rootPathView = findViewById(R.id.tv_file_root);
        fileListView = findViewById(R.id.lv_file);

        // rootPathView sits outside pathContainer and carries the starting directory's path as its
        // tag.
        File rootPath = new File(dirPath);
        rootPathView.setText(rootPath.getName());
        rootPathView.setTag(dirPath);
        rootPathView.setOnClickListener(createPathClickListener());

        fileAdapter = new FileListAdapter(this, currentFiles);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(this);
        // listFiles() 在目录不可读时返回 null
        File[] rootFiles = rootPath.listFiles();
        if (rootFiles != null) {
            currentFiles.addAll(Arrays.asList(rootFiles));
        }
        fileAdapter.notifyDataSetChanged();
    }

    private void loadFileInfo() {
        File file = new File(dirPath);
        // Computed synchronously on the main thread, once per activity creation.
        totalSize = StorageUtils.getFolderSize(file);
        lastModified = file.lastModified();
    }

    private void showFileTypeDialog(final File file) {
        String[] mimeTypes = getResources().getStringArray(R.array.file_mime_type);
        // The dialog is kept in a field so the item listener can dismiss it after launching the
        // viewer.
        dialog = DialogFactory.createListDialog(this,
                new ArrayAdapter<>(this, R.layout.textview, R.id.textview, mimeTypes),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        openFileWith(position, file);
                        dialog.dismiss();
                    }
                });

        dialog.show();
        dialog.setTitleText(getString(R.string.please_choose_file_tyle));
        dialog.setCanceledOnTouchOutside(true);
    }

    private void openEntry(File entryFile) {
        if (entryFile == null) {
            return;
        }

        if (entryFile.isDirectory()) {
            // The list is cleared before listing, so an unreadable directory ends up empty instead
            // of keeping the previous contents.
            currentFiles.clear();
            File[] entryFiles = entryFile.listFiles();
            if (entryFiles != null) {
                currentFiles.addAll(Arrays.asList(entryFiles));
            }
            fileAdapter.notifyDataSetChanged();
            addPathSegment(entryFile);
        } else {
            showFileTypeDialog(entryFile);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
            case R.id.ibtn_right:
                // The popup is built once, so its texts show the size and date loaded in onCreate
                // and are not refreshed later.
                if (popupWindow == null) {
                    popupContentView = getLayoutInflater()
                            .inflate(R.layout.ppw_item, null, false);
                    ((TextView) popupContentView.findViewById(R.id.tv_location))
                            .setText(dirPath);
                    ((TextView) popupContentView.findViewById(R.id.tv_total_size))
                            .setText(Formatter.formatFileSize(this, totalSize));
                    ((TextView) popupContentView.findViewById(R.id.tv_date))
                            .setText(SameDayChecker.formatDate(lastModified));
                    popupWindow = new PopupWindow(popupContentView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            true);
                    popupWindow.setAnimationStyle(R.style.ppwAnimation);
                    // A background drawable is set alongside setOutsideTouchable so touches
                    // outside dismiss the popup.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                }

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // A second tap on the right button while the popup is showing closes it.
                    popupWindow.showAsDropDown(rightButton, 0, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so they already hold false when the base class's
        // onCreate runs.
        immersiveEnabled = false;
        statusBarTintEnabled = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirPath = intent.getStringExtra("dir");

        if (TextUtils.isEmpty(dirPath)) {
            finish();
            return;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            finish();
            return;
        }

        // initViews must run only after dirPath is validated, because it lists that directory.
        initViews();
        loadFileInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes currentFiles directly because the adapter displays that same list.
        openEntry(currentFiles.get(position));
    }

}
