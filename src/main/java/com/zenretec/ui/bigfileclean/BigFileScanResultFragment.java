/*
 * Shows the results of a big-file scan in video, picture and audio tabs, lets the user select
 * items, and hands the selection with its total size to a delete listener. onCreateView first
 * copies the non-null items of the result ScanManager returns for 11 into three lists, then builds
 * the views and adapters, then opens the video tab unless all three lists are empty. Tab clicks go
 * through selectTab, which restyles the labels and switches which list, or the empty view, is
 * visible. Adapters report selection changes to onSelect, which maintains selectedItems and makes
 * the delete area clickable only while the selection is non-empty.
 */
package com.zenretec.ui.bigfileclean;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContextHolder;
import com.app.core.DeepLinkRouter;
import com.app.core.ScanItem3;
import com.app.core.ScanManager;
import com.app.core.ScanResult2;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.bigfileclean.adapter.BigFileResultAudioAdapter;
import com.zenretec.ui.bigfileclean.adapter.BigFileResultPicAdapter;
import com.zenretec.ui.bigfileclean.adapter.BigFileResultVideoAdapter;

import java.util.ArrayList;

public class BigFileScanResultFragment extends BaseFragment implements View.OnClickListener, OnSelectStatusChangeListener {

    /**
     * Tab ids are 1 to 3; currentTab starts at 0, so the first selectTab(TAB_VIDEO) is not skipped
     * as a repeat.
     */
    public static final int TAB_VIDEO = 0x01;
    public static final int TAB_PICTURE = 0x02;
    public static final int TAB_AUDIO = 0x03;
    /**
     * Zero matches no case, so updateTabStyles and updateListVisibility change nothing until a tab
     * has been selected.
     */
    private int currentTab = 0x00;
    /**
     * Rebuilt by loadScanResults and replaced with reversed copies by refresh; they hold no null
     * entries.
     */
    private ArrayList<ScanItem3> videoItems, pictureItems, audioItems;
    /**
     * Items the adapters reported as selected, with no duplicates; this same list object is what
     * deleteSelected passes to the listener.
     */
    private ArrayList<ScanItem3> selectedItems;
    private RelativeLayout videoTab, pictureTab, audioTab;
    private TextView videoLabel, pictureLabel, audioLabel;
    private View videoIndicator, pictureIndicator, audioIndicator;
    private FrameLayout contentContainer, emptyContainer, completedContainer;
    private RecyclerView videoList, pictureList, audioList;
    private BigFileResultVideoAdapter videoAdapter;
    private BigFileResultAudioAdapter audioAdapter;
    private BigFileResultPicAdapter pictureAdapter;
    private BigFIleDeletedListener deleteListener;
    private TextView deleteButton;

    private void selectTab(int tab) {
        // Clicking the tab that is already active returns here, so the lists are not restyled or
        // rebound again.
        if (currentTab == tab) {
            return;
        }
        currentTab = tab;
        updateTabStyles();
        updateListVisibility();
    }

    /**
     * Loads the big file scan result into the video, picture and audio lists.
     */
    private void loadScanResults() {
        // Fresh lists on each call, so an earlier selection is cleared as well.
        videoItems = new ArrayList<>();
        pictureItems = new ArrayList<>();
        audioItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        // Retrieve scan result from ScanManager: videos, pictures, audios
        IScanResult scanResult = ScanManager.getScanResult(11);
        // If no result is returned or it is of another type, all lists stay empty and onCreateView
        // selects no tab.
        if (scanResult instanceof ScanResult2) {
            ScanResult2 sr = (ScanResult2) scanResult;
            // videos
            ArrayList<ScanItem3> vs = sr.getVideos();
            if (vs != null) {
                for (ScanItem3 s : vs) {
                    // Null entries are dropped here, so the adapters and the size sum only see
                    // real items.
                    if (null != s) videoItems.add(s);
                }
            }
            // pictures
            ArrayList<ScanItem3> ps = sr.getPictures();
            if (ps != null) {
                for (ScanItem3 s : ps) {
                    if (null != s) pictureItems.add(s);
                }
            }
            // audios
            ArrayList<ScanItem3> as = sr.getAudios();
            if (as != null) {
                for (ScanItem3 s : as) {
                    if (null != s) audioItems.add(s);
                }
            }
        }
    }

    /**
     * Passes the selected items and their total size to the delete listener.
     */
    private void deleteSelected() {
        // With nothing selected this does nothing, so the listener is never called with an empty
        // selection.
        if (selectedItems.size() > 0) {
            long cleanSize = 0;
            for (ScanItem3 item : selectedItems) {
                if (null == item) continue;
                // Sizes are summed in a long; for example, two items of 100 and 250 bytes give a
                // cleanSize of 350.
                cleanSize += item.fileSize;
            }
            // Without a listener set through setDeleteListener, the delete click has no effect
            // beyond the statistics event.
            if (deleteListener != null) deleteListener.clean(cleanSize, selectedItems);
        }
    }

    private void initViews(View view) {
        // With no view, every view field stays null.
        if (null == view) {
            return;
        }
        completedContainer = view.findViewById(R.id.fl_completed);
        deleteButton = view.findViewById(R.id.tv_delete);
        videoTab = view.findViewById(R.id.rl_video);
        videoLabel = view.findViewById(R.id.tv_video);
        videoIndicator = view.findViewById(R.id.v_video);
        pictureTab = view.findViewById(R.id.rl_picture);
        pictureLabel = view.findViewById(R.id.tv_picture);
        pictureIndicator = view.findViewById(R.id.v_picture);
        audioTab = view.findViewById(R.id.rl_audio);
        audioLabel = view.findViewById(R.id.tv_audio);
        audioIndicator = view.findViewById(R.id.v_audio);
        emptyContainer = view.findViewById(R.id.fl_empty);
        contentContainer = view.findViewById(R.id.fl_content);
        videoList = view.findViewById(R.id.rv_content_video);
        pictureList = view.findViewById(R.id.rv_content_picture);
        audioList = view.findViewById(R.id.rv_content_audio);
        // This listener is cleared again below, so the delete area starts inactive with the gray
        // style; onSelect attaches it once something is selected.
        completedContainer.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        audioTab.setOnClickListener(this);

        // Video and picture lists use a three-column grid, and the audio list uses a single
        // column.
        videoList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Each adapter gets an initial list here, but updateListVisibility gives it its own tab's
        // list through setData before the list is shown.
        videoAdapter = new BigFileResultVideoAdapter(getActivity(), videoItems);
        videoAdapter.setOnSelectStatusChangeListener(this);
        videoList.setAdapter(videoAdapter);

        pictureList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        pictureAdapter = new BigFileResultPicAdapter(getActivity(), videoItems);
        pictureAdapter.setOnSelectStatusChangeListener(this);
        pictureList.setAdapter(pictureAdapter);

        audioList.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioAdapter = new BigFileResultAudioAdapter(getActivity(), videoItems);
        audioAdapter.setOnSelectStatusChangeListener(this);
        audioList.setAdapter(audioAdapter);
        deleteButton.setBackgroundResource(R.drawable.bg_rect_gray);
        deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
        completedContainer.setOnClickListener(null);

    }

    /**
     * switch tab
     */
    private void updateTabStyles() {
        // The active tab gets 17sp bold text and a visible indicator, while the other two get 14sp
        // normal text and a hidden indicator; any other value changes nothing.
        switch (currentTab) {
            case TAB_VIDEO:
                videoLabel.setTextSize(17f);
                videoLabel.setTypeface(Typeface.DEFAULT_BOLD);
                videoIndicator.setVisibility(View.VISIBLE);

                audioLabel.setTextSize(14f);
                audioLabel.setTypeface(Typeface.DEFAULT);
                audioIndicator.setVisibility(View.GONE);

                pictureLabel.setTextSize(14f);
                pictureLabel.setTypeface(Typeface.DEFAULT);
                pictureIndicator.setVisibility(View.GONE);

                break;
            case TAB_PICTURE://picture
                pictureLabel.setTextSize(17f);
                pictureLabel.setTypeface(Typeface.DEFAULT_BOLD);
                pictureIndicator.setVisibility(View.VISIBLE);

                audioLabel.setTextSize(14f);
                audioLabel.setTypeface(Typeface.DEFAULT);
                audioIndicator.setVisibility(View.GONE);

                videoLabel.setTextSize(14f);
                videoLabel.setTypeface(Typeface.DEFAULT);
                videoIndicator.setVisibility(View.GONE);

                break;
            case TAB_AUDIO://audio
                audioLabel.setTextSize(17f);
                audioLabel.setTypeface(Typeface.DEFAULT_BOLD);
                audioIndicator.setVisibility(View.VISIBLE);

                pictureLabel.setTextSize(14f);
                pictureLabel.setTypeface(Typeface.DEFAULT);
                pictureIndicator.setVisibility(View.GONE);

                videoLabel.setTextSize(14f);
                videoLabel.setTypeface(Typeface.DEFAULT);
                videoIndicator.setVisibility(View.GONE);


                break;
        }
    }

    /**
     * Shows the list of the current tab, or the empty view when it has no items.
     */
    private void updateListVisibility() {
        switch (currentTab) {
            case TAB_VIDEO:
                // Only one RecyclerView is visible inside contentContainer at a time, and the data
                // is rebound on every call, so the list shows the reversed order after refresh.
                if (null != videoItems && videoItems.size() > 0) {
                    contentContainer.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.VISIBLE);
                    pictureList.setVisibility(View.GONE);
                    audioList.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.GONE);
                    videoAdapter.setData(videoItems);
                    videoAdapter.notifyDataSetChanged();
                } else {
                    // When the tab's list is empty, the whole content container is hidden and the
                    // empty view takes its place; the individual lists are left as they were.
                    contentContainer.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
                break;
            case TAB_PICTURE://picture
                if (null != pictureItems && pictureItems.size() > 0) {
                    contentContainer.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                    pictureList.setVisibility(View.VISIBLE);
                    audioList.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.GONE);
                    pictureAdapter.setData(pictureItems);
                    pictureAdapter.notifyDataSetChanged();
                } else {
                    contentContainer.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
                break;
            case TAB_AUDIO://audio
                if (null != audioItems && audioItems.size() > 0) {
                    contentContainer.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                    pictureList.setVisibility(View.GONE);
                    audioList.setVisibility(View.VISIBLE);
                    emptyContainer.setVisibility(View.GONE);
                    audioAdapter.setData(audioItems);
                    audioAdapter.notifyDataSetChanged();
                } else {
                    contentContainer.setVisibility(View.GONE);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Each call replaces the previous listener; it must be set before the delete area is clicked
     * for deletion to reach anyone.
     */
    public void setDeleteListener(BigFIleDeletedListener listener) {
        deleteListener = listener;
    }

    /**
     * Always returns a new list, never null; [A, B, C] becomes [C, B, A], and a null or empty
     * input gives an empty list.
     */
    private ArrayList<ScanItem3> reverseList(ArrayList<ScanItem3> list) {
        ArrayList<ScanItem3> scanItemArrayList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return scanItemArrayList;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            scanItemArrayList.add(list.get(i));
        }
        return scanItemArrayList;
    }

    /**
     * Reverses the order of all lists and redraws the current tab.
     */
    public void refresh() {
        // Does nothing while the fragment is not attached, because the views and lists may not
        // exist yet.
        if (!isAdded()) {
            return;
        }

        // Each call flips the order, so two calls restore the original order; selectedItems is not
        // changed.
        videoItems = reverseList(videoItems);
        audioItems = reverseList(audioItems);
        pictureItems = reverseList(pictureItems);
        // currentTab is kept, so the same tab is redrawn with its reversed data.
        updateTabStyles();
        updateListVisibility();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.fl_completed:
                // If checkVip returns false, the click ends here: nothing is passed to the
                // listener and no event is sent.
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                deleteSelected();
                // The event is sent after deleteSelected has handed the selection to the listener.
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("bigfile").setPageName("delete").build());
                break;
            case R.id.rl_video:
                selectTab(TAB_VIDEO);
                break;
            case R.id.rl_picture:
                selectTab(TAB_PICTURE);
                break;
            case R.id.rl_audio:
                selectTab(TAB_AUDIO);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the lists must exist before initViews hands them to the adapters, and
        // the views must exist before selectTab styles them.
        final View view = inflater.inflate(R.layout.fragment_big_file_result, container, false);
        loadScanResults();
        initViews(view);
        // When all three lists are empty, deleteSelected finds no selection and returns, no tab is
        // selected and no show event is sent.
        if (videoItems.size() == 0 && pictureItems.size() == 0 && audioItems.size() == 0) {
            this.deleteSelected();
        } else {
            // The video tab opens even when only pictures or audio were found; in that case the
            // empty view is shown until another tab is chosen.
            this.selectTab(TAB_VIDEO);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("bigfile").setPageName("detail").build());
        }
        return view;
    }

    @Override
    public void onSelect(ScanItem3 item, boolean select) {
        // A null item is ignored and leaves the button state as it was.
        if (item == null) {
            return;
        }
        if (select) {
            // The contains check keeps an item from being counted twice in the size sum.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            // Removing an item that was never selected leaves the list unchanged.
            selectedItems.remove(item);
        }
        // At zero selected items the click listener is removed, so clicks on the delete area never
        // reach onClick with an empty selection.
        if (selectedItems.size() > 0) {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
            deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
            completedContainer.setOnClickListener(this);
        } else {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_gray);
            deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
            completedContainer.setOnClickListener(null);
        }

    }

}
