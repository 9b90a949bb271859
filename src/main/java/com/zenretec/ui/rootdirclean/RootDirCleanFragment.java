/*
 * Shows the root-directory scan results as a selectable list and reports the chosen files to a
 * listener for cleaning. On view creation it copies the scan result into allItems with every entry
 * selected, binds the list adapter to that list, and shows the summed size split into number and
 * unit. Adapter callbacks through onSelect keep selectedItems and totalSize in step and enable or
 * disable the completed button. Tapping that button, or finding nothing to clean at startup,
 * passes totalSize and selectedItems to the listener's onClean.
 */
package com.zenretec.ui.rootdirclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.AppContextHolder;
import com.app.core.DeepLinkRouter;
import com.app.core.FileEntry;
import com.app.core.ScanManager;
import com.app.core.ScanResultHolder;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.rootdirclean.adapter.RootDirCleanAdapter;

import java.util.ArrayList;

public class RootDirCleanFragment extends BaseFragment implements View.OnClickListener, OnSelectStatusChangeListener {

    private SGTextView totalSizeText;

    private TextView unitText;

    private RecyclerView contentView;

    private TextView deleteButton;

    private FrameLayout completedButton;


    private RootDirScanListener listener;

    /**
     * Every usable scan entry; this is the list the adapter shows.
     */
    private ArrayList<FileEntry> allItems;

    /**
     * Entries currently selected; handed to the listener as is in notifyClean.
     */
    private ArrayList<FileEntry> selectedItems;

    private long totalSize;

    /**
     * Rebuilds both lists from scratch on each call; a result that is not a ScanResultHolder, or
     * has no results, leaves them empty and totalSize at zero.
     */
    private void loadScanResults() {
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        totalSize = 0;
        IScanResult result = ScanManager.getScanResult(14);
        if (result instanceof ScanResultHolder) {
            ArrayList<FileEntry> results = ((ScanResultHolder) result).getResults();
            if (results != null) {
                for (FileEntry entry : results) {
                    if (entry == null) {
                        continue;
                    }
                    // Entries without a name are dropped, since the name is later used as the file
                    // path to delete.
                    if (entry.name == null) {
                        continue;
                    }
                    // Every entry starts selected, so totalSize begins as the sum of every entry's
                    // size.
                    entry.selected = true;
                    allItems.add(entry);
                    totalSize += entry.size;
                    selectedItems.add(entry);
                }
            }
        }
    }

    private void initViews(View contentView) {
        if (contentView == null) {
            return;
        }

        completedButton = contentView.findViewById(R.id.fl_completed);
        deleteButton = contentView.findViewById(R.id.tv_delete);
        totalSizeText = contentView.findViewById(R.id.tv_num);
        unitText = contentView.findViewById(R.id.tv_unit);
        this.contentView = contentView.findViewById(R.id.rv_content);

        completedButton.setOnClickListener(this);

        // 初始化adapter
        this.contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets allItems, so loadScanResults must run before this method.
        RootDirCleanAdapter adapter = new RootDirCleanAdapter(getActivity(), allItems);
        adapter.setSelectStatusChangeListener(this);
        this.contentView.setAdapter(adapter);

        // Starts in the enabled style because every entry begins selected.
        deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
        deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
        completedButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root_dir_clean, container, false);

        loadScanResults();

        initViews(view);

        // The listener is called before the view is even returned, so the host can move straight
        // on to its result page.
        if (allItems == null || allItems.size() == 0 || totalSize == 0) {
            // 没有可清理的内容，直接触发清理回调
            notifyClean();
            return view;
        }

        // Only a two-part result, number then unit, is shown; any other shape leaves the text
        // views as inflated.
        String[] splitSize = SizeFormatter.splitSize(totalSize);
        if (splitSize != null && splitSize.length == 2) {
            String sizeString = splitSize[0];
            String unitString = splitSize[1];
            totalSizeText.setText(sizeString);
            unitText.setText(unitString);
        }


        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("rootDir")
                        .setPageName("detail")
                        .build()
        );
        return view;
    }

    @Override
    public void onSelect(FileEntry item, boolean isSelected) {
        if (item == null) {
            return;
        }

        // 更新当前选择的大小
        if (isSelected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
                totalSize += item.size;
            }
        } else {
            selectedItems.remove(item);
            totalSize -= item.size;
            // Clamped so the size handed to onClean is never negative.
            if (totalSize <= 0) {
                totalSize = 0;
            }
        }
        if (selectedItems.size() > 0) {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
            deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
            completedButton.setOnClickListener(this);
        } else {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_gray);
            deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
            completedButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_completed:
                // When DeepLinkRouter.checkVip returns false, the clean is not started and no
                // click event is sent.
                if (!DeepLinkRouter.checkVip(this.getClass().getSimpleName())) {
                    return;
                }
                // 执行清理
                notifyClean();

                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("rootDir")
                                .setPageName("ok")
                                .build()
                );

                break;
            default:
                break;
        }
    }

    private void notifyClean(){
        if (listener != null) {
            // Passes the live selectedItems list, so changes made by the receiver show up here
            // too.
            listener.onClean(totalSize, selectedItems);
        }
    }

    public void setListener(RootDirScanListener listener) {
        this.listener = listener;
    }
}
