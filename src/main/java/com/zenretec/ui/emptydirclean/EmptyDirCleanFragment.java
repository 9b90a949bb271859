/*
 * Lists the entries from the result of scan task 15, with every entry preselected, and lets the
 * user toggle them through the adapter. A tap on the completed area, if DeepLinkRouter.checkVip
 * allows it, reports the selection to the listener through onClean. onCreateView loads the data
 * before building views because the adapter takes the allItems list. If nothing was found, it
 * calls onClean at once so the activity moves on. onSelect keeps selectedItems in step with the
 * checkboxes and removes the tap handler while the selection is empty.
 */
package com.zenretec.ui.emptydirclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.AppContextHolder;
import com.app.core.DeepLinkRouter;
import com.app.core.FileEntry;
import com.app.core.ScanResultHolder;
import com.app.core.ScanManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.emptydirclean.adapter.EmptyDirCleanAdapter;

import java.util.ArrayList;

public class EmptyDirCleanFragment extends BaseFragment implements View.OnClickListener, OnSelectStatusChangeListener {
    private SGTextView numberText;
    private RecyclerView contentList;
    private FrameLayout completedLayout;
    private TextView deleteButton;
    /**
     * The same list instance given to the adapter. Its entries are shared with selectedItems.
     */
    private ArrayList<FileEntry> allItems;
    /**
     * A subset of allItems that onSelect keeps free of duplicates. It is handed to the activity by
     * reference.
     */
    private ArrayList<FileEntry> selectedItems;
    private EmptyDirScanListener scanListener;

    private void initData() {
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<FileEntry>();
        // Only a ScanResultHolder fills the lists; any other result leaves both empty.
        IScanResult result = ScanManager.getScanResult(15);
        if (result instanceof ScanResultHolder) {
            ArrayList<FileEntry> items = ((ScanResultHolder) result).getResults();
            if (items != null) {
                for (FileEntry item : items) {
                    // Entries with a null name are left out of both lists. Each kept entry is
                    // marked selected so it starts checked.
                    if (item != null && item.name != null) {
                        item.selected = true;
                        allItems.add(item);
                        selectedItems.add(item);
                    }
                }
            }
        }

    }


    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }

        completedLayout = rootView.findViewById(R.id.fl_completed);
        deleteButton = rootView.findViewById(R.id.tv_delete);
        numberText = rootView.findViewById(R.id.tv_num);
        contentList = rootView.findViewById(R.id.rv_content);

        completedLayout.setOnClickListener(this);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        EmptyDirCleanAdapter adapter = new EmptyDirCleanAdapter(getActivity(), allItems);
        adapter.setOnSelectStatusChangeListener(this);
        contentList.setAdapter(adapter);

        // The enabled look matches the start state, where everything is selected.
        deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
        deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
        completedLayout.setOnClickListener(this);
    }


    public void setScanListener(EmptyDirScanListener scanListener) {
        this.scanListener = scanListener;
    }

    private void notifyClean() {
        if (scanListener != null) {
            // This is a count, not a byte size. For example, 3 selected entries give onClean(3,
            // list), and a null list gives onClean(0, null).
            long selectedSize = selectedItems == null ? 0 : selectedItems.size();
            // The live list is passed, so the activity works on the same object this fragment
            // keeps editing.
            scanListener.onClean(selectedSize, selectedItems);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.fl_completed) {
            // Without checkVip approval, the tap is dropped and nothing is reported or logged.
            if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                return;
            }

            notifyClean();
            StatisticEvent event = new StatisticEvent.Builder().setActionId("click").setType("emptyDir").setPageName("ok").build();
            StatisticSpec.sendNewEvent(event);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_empty_dir_clean, container, false);
        initData();
        initViews(v);
        // The listener must be set before this point, as showCleanFragment does, or an empty
        // result is never reported.
        if (allItems == null || allItems.size() == 0) {
            // Nothing was found, so the empty result is reported at once. The activity then goes
            // straight to the result screen.
            notifyClean();
        } else {
            numberText.setText(allItems.size() + "");
            StatisticEvent event = new StatisticEvent.Builder().setActionId("show").setType("safe").setPageName("detail").build();
            StatisticSpec.sendNewEvent(event);
        }
        return v;
    }

    @Override
    public void onSelect(FileEntry entry, boolean isSelected) {
        if (entry == null) {
            return;
        }

        if (isSelected) {
            // contains relies on FileEntry equality, so each entry is added only once.
            if (!selectedItems.contains(entry)) {
                selectedItems.add(entry);
            }
        } else {
            selectedItems.remove(entry);
        }

        // An empty selection greys the button and removes the click handler, so onClick cannot
        // report an empty list.
        if (selectedItems.size() > 0) {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
            deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.white));
            completedLayout.setOnClickListener(this);
        } else {
            deleteButton.setBackgroundResource(R.drawable.bg_rect_gray);
            deleteButton.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_text1));
            completedLayout.setOnClickListener(null);
        }
    }
}
