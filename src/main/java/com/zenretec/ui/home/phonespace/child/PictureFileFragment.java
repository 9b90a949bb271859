/*
 * Shows the scanned pictures grouped by directory in a grid. On every resume a background task
 * reads the category names and the directory-to-files map from the scan result with id 13, and a
 * new DirectoryAdapter is built from them on the main thread. Tapping a cell opens
 * FileImageActivity for a result, passing only the clicked position. When that activity reports
 * deletions, a directory the adapter now counts as empty is dropped from both the scan result and
 * the adapter before the grid is refreshed.
 */
package com.zenretec.ui.home.phonespace.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.AppContextHolder;
import com.app.core.FastClickChecker;
import com.app.core.CollectionUtils;
import com.app.core.DirectoryAdapter;
import com.app.core.JunkScanResult4;
import com.app.core.ScanFileInfo;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.filebrowser.FileImageActivity;
import com.zenretec.util.AsyncTaskwdh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compose file classification picture fragment
 */
public class PictureFileFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to recognise the return from FileImageActivity.
     */
    private static final int REQUEST_IMAGE_VIEW = 1;

    /**
     * Set by both onAttach overloads and used as the context for the grid adapter.
     */
    private Context appContext;

    private GridView gridView;

    private DirectoryAdapter adapter;

    /**
     * Written by the background task in loadPictures and read in its onPostExecute, which runs
     * only after the background step has finished.
     */
    private Map<String, ArrayList<ScanFileInfo>> imagesByDir;
    private List<String> dirNames;

    public static PictureFileFragment newInstance() {
        PictureFileFragment fragment = new PictureFileFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstShow) {
        super.lazyLoad(inflater, rootView, savedInstanceState, firstShow);
        StatisticSpec.sendNewEvent("show", "spaceTab", "main", "pic");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only a return from the image viewer that carries isDelete=true triggers any update;
        // other results are ignored.
        if (requestCode == REQUEST_IMAGE_VIEW
                && data.getBooleanExtra("isDelete", false)) {
            String dir = data.getStringExtra("dirName");
            if (adapter != null) {
                // A directory is removed only once the adapter counts zero images in it and the
                // returned name is non-empty. A directory that still holds images is kept and only
                // redrawn.
                if (adapter.countImages(dir) == 0 && !TextUtils.isEmpty(dir)) {
                    JunkScanResult4 result = (JunkScanResult4) ScanManager.getScanResult(13);
                    if (result != null) {
                        result.clearCategory(dir);
                    }
                    // The scan result is cleared first, so the next loadPictures on resume no
                    // longer lists the emptied directory either.
                    adapter.removeDir(dir);
                }
                // Runs even when no directory was removed, so per-image deletions still refresh
                // the grid.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_pic, null);
        gridView = rootView.findViewById(R.id.gv_image);
        bindItemClick();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter null, onActivityResult skips its update until the next loadPictures
        // builds a fresh adapter.
        this.adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from FileImageActivity, so the grid
        // rebuilds from the current scan result.
        loadPictures();
    }

    private void loadPictures() {
        new AsyncTaskwdh<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                IScanResult result = ScanManager.getScanResult(13);
                if (result instanceof JunkScanResult4) {
                    dirNames = ((JunkScanResult4) result).getCategoryNames();
                    imagesByDir = ((JunkScanResult4) result).getCategoryMap();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The adapter is replaced only when both the names and the map are non-empty.
                // Otherwise the grid keeps whatever adapter it already had.
                if (!CollectionUtils.isEmpty(dirNames) &&
                        !CollectionUtils.isEmptyMap(imagesByDir)) {
                    adapter = new DirectoryAdapter(appContext, imagesByDir, dirNames);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    private void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps within the checker's window are dropped, so the viewer is not started
        // twice.
        if (FastClickChecker.isFastClick()){
            return;
        }
        Intent imageViewIntent = new Intent(AppContextHolder.getContext(), FileImageActivity.class);
        // Only the grid position is sent. The returned intent is where the directory name comes
        // from.
        imageViewIntent.putExtra("index", position);
        startActivityForResult(imageViewIntent, REQUEST_IMAGE_VIEW);
        StatisticSpec.sendNewEvent("click", "spaceTab", "main", "pic");
    }

    private void bindItemClick() {
        if (gridView == null) {
            return;
        }
        gridView.setOnItemClickListener((parent, view, position, id)
                -> onImageItemClick(parent, view, position, id));
    }
}
