/*
 * Drives the scanning screen: a header whose background can be set or cross-faded, a size and unit
 * readout, a progress label, and five category rows that each switch between a progress view and
 * an icon. onCreateView inflates the layout, caches the scanning prefix text and binds every view
 * into fields. Outside code then pushes updates through the public setters, so they must be called
 * only after onCreateView has run. The header setters skip quietly while their view is unbound.
 */
package com.zenretec.ui.dumpclean.main;

import android.annotation.TargetApi;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.CleanScanResult;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

public class ScanningFragment extends BaseFragment {

    private TextView scanProgressText;
    private TextView sizeText;
    private TextView unitText;
    private FrameLayout headLayout;
    private View ramProgress;
    private View ramImage;
    private View cacheProgress;
    private View cacheImage;
    private View apkProgress;
    private View apkImage;
    private View residualProgress;
    private View residualImage;
    private View videoProgress;
    private View videoImage;
    private String scanningText;

    public static ScanningFragment newInstance() {
        return new ScanningFragment();
    }

    /**
     * Looks up every view once so the setters can reach them through fields; a null root leaves
     * all fields null.
     */
    private void bindViews(View root) {
        if (root == null) {
            return;
        }
        headLayout = root.findViewById(R.id.fl_head);
        scanProgressText = root.findViewById(R.id.tv_scan_progress);
        sizeText = root.findViewById(R.id.tv_size);
        unitText = root.findViewById(R.id.tv_unit);
        
        ramProgress = root.findViewById(R.id.junk_sort_item_ram_progress);
        ramImage = root.findViewById(R.id.junk_sort_item_ram_image);
        cacheProgress = root.findViewById(R.id.junk_sort_item_cache_progress);
        cacheImage = root.findViewById(R.id.junk_sort_item_cache_image);
        residualProgress = root.findViewById(R.id.junk_sort_item_residual_progress);
        residualImage = root.findViewById(R.id.junk_sort_item_residual_image);
        apkProgress = root.findViewById(R.id.junk_sort_item_apk_progress);
        apkImage = root.findViewById(R.id.junk_sort_item_apk_image);
        videoProgress = root.findViewById(R.id.junk_sort_item_video_progress);
        videoImage = root.findViewById(R.id.junk_sort_item_video_image);
    }

    /**
     * Swaps in the drawable as the header background and starts its cross-fade over duration
     * milliseconds; does nothing if the header is unbound or the drawable is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setHeadTransition(TransitionDrawable drawable, int duration) {
        // mutate() keeps the transition state of this drawable from being shared with other
        // drawables built from the same resource.
        if (headLayout != null && drawable != null) {
            headLayout.setBackground(drawable.mutate());
            drawable.startTransition(duration);
        }
    }

    /**
     * Replaces any transition background with a flat colour.
     */
    public void setHeadColor(int color) {
        if (headLayout != null) {
            headLayout.setBackgroundColor(color);
        }
    }

    /**
     * Reads the scan result stored under id 4 and refreshes all five category rows from it; a
     * result of any other type, or null, leaves the rows as they are.
     */
    public void updateJunkItems() {
        IScanResult scanResult = ScanManager.getScanResult(4);
        if (scanResult instanceof CleanScanResult) {
            CleanScanResult result = (CleanScanResult) scanResult;
            // For each category, show its icon instead of the progress view once it is available
            if (result.isCategoryAvailable(4)) {
                ramProgress.setVisibility(View.GONE);
                ramImage.setVisibility(View.VISIBLE);
            } else {
                ramProgress.setVisibility(View.VISIBLE);
                ramImage.setVisibility(View.GONE);
            }
            if (result.isCategoryAvailable(3)) {
                apkProgress.setVisibility(View.GONE);
                apkImage.setVisibility(View.VISIBLE);
            } else {
                apkProgress.setVisibility(View.VISIBLE);
                apkImage.setVisibility(View.GONE);
            }
            if (result.isCategoryAvailable(2)) {
                cacheProgress.setVisibility(View.GONE);
                cacheImage.setVisibility(View.VISIBLE);
            } else {
                cacheProgress.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
            }
            if (result.isCategoryAvailable(6)) {
                residualProgress.setVisibility(View.GONE);
                residualImage.setVisibility(View.VISIBLE);
            } else {
                residualProgress.setVisibility(View.VISIBLE);
                residualImage.setVisibility(View.GONE);
            }
            if (result.isCategoryAvailable(7)) {
                videoProgress.setVisibility(View.GONE);
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoProgress.setVisibility(View.VISIBLE);
                videoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects exactly two entries, size first and unit second, for example {"12.5", "MB"}; a null
     * array or any other length is ignored.
     */
    public void setSizeAndUnit(String[] sizeAndUnit) {
        if (sizeAndUnit != null && sizeAndUnit.length == 2) {
            String size = sizeAndUnit[0];
            String unit = sizeAndUnit[1];
            sizeText.setText(size);
            unitText.setText(unit);
        }
    }

    /**
     * Prepends the cached scanning text with no separator, so the name should carry any needed
     * spacing; a null or empty name keeps the previous text.
     */
    public void setProgressText(String progressName) {
        if (TextUtils.isEmpty(progressName)) {
            return;
        }
        String progress = scanningText + progressName;
        scanProgressText.setText(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scanning, container, false);
        // Cached here because the setters build label strings from it later.
        scanningText = getResources().getString(R.string.scanning);
        bindViews(root);
        return root;
    }
}
