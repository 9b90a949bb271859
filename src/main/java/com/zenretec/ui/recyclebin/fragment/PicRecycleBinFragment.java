/*
 * Image page of the recycle bin. The presenter is registered in onCreate and unregistered in
 * onDestroy. It pushes full lists through onDataChanged and removals through onRemovedData. Each
 * path updates data and then calls setupAdapter, which builds the grid on the first call and
 * replaces the adapter's contents afterwards. Selections from a single cell or from onCheckAll
 * become File lists for the host listener, and emptiness is reported to the host as well.
 */
package com.zenretec.ui.recyclebin.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.recyclebin.model.RecyclableInfo;
import com.app.core.AppContextHolder;
import com.app.core.CollectionUtils;
import com.app.core.DisplayUtils;
import com.app.core.ShortcutHelper;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.recyclebin.adapter.RecycleBinPicGridAdapter;
import com.zenretec.ui.recyclebin.adapter.SpaceItemDecoration;
import com.zenretec.ui.widget.MarketDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PicRecycleBinFragment extends BaseRecycleBinFragment implements IRecycleBinPresenter.OnDataChangedListener<RecyclableInfo> {
    private View emptyLayout;
    private RecyclerView recyclerView;
    private RecycleBinPicGridAdapter adapter;

    private TextView emptyText;

    private TextView addShortcutView;

    private MarketDialog dialog;

    /**
     * Obtained when the fragment is constructed, so it already exists when onCreate registers the
     * listener.
     */
    private IRecycleBinPresenter<RecyclableInfo> presenter = (IRecycleBinPresenter<RecyclableInfo>) RecycleBinPresenterFactory.getPresenter(0);

    /**
     * 数据
     */
    private List<RecyclableInfo> data;

    public static PicRecycleBinFragment newInstance() {
        return new PicRecycleBinFragment();
    }

    /**
     * The first call needs recyclerView, so it can only come after onCreateView has found the
     * views.
     */
    private void setupAdapter() {
        if (adapter == null) {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(manager);
            // The adapter copies data, which is still null on first creation, so the grid starts
            // empty until onDataChanged supplies items.
            adapter = new RecycleBinPicGridAdapter(getActivity(), data);
            int space = DisplayUtils.dpToPx(9.0F);
            // Puts a 9dp gap to the left of every cell and above every cell below the first row.
            SpaceItemDecoration decoration = new SpaceItemDecoration(space, 0, space, 0);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Turns off the change animation so that the notifyItemChanged in a check toggle
            // redraws the cell directly.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
            }
            adapter.setOnDataChangeListener((path, checked) -> onItemCheckChanged(path, checked));
        } else {
            // Later calls replace the adapter's list with the current data. Because the item
            // objects are shared, flags set by setAllChecked appear after this refresh.
            adapter.refreshItems(data, true);
        }
    }

    private void onAddShortcutClick(View v) {
        if (getActivity() == null) {
            return;
        }
        ShortcutHelper.createRecycleBinShortcut(getActivity());
        showShortcutDialog();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                .setPageName("recyclepic")
                .setPosition("shortcut")
                .build());
    }

    private void loadData() {
        if (presenter != null) {
            presenter.onInitData();
        }
    }

    /**
     * Wraps one path in a single-element list to reuse the base class's list-based notification.
     */
    private void onItemCheckChanged(String path, boolean checked) {
        List<File> list = new ArrayList<>(1);
        list.add(new File(path));
        notifyCheckChanged(list, checked);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_recycle_bin, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        emptyLayout = view.findViewById(R.id.ll_pic_rb_empty);
        emptyText = view.findViewById(R.id.tv_empty_pic);
        addShortcutView = view.findViewById(R.id.tv_add_shortcut);
        addShortcutView.setOnClickListener(v -> onAddShortcutClick(v));
        // The grid is built before loadData asks the presenter for data, so later callbacks only
        // refresh the existing adapter.
        setupAdapter();
        loadData();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                .setType("recyclepic")
                .setPageName("list")
                .build());
        return view;
    }

    /**
     * Besides toggling the empty view, it tells the host whether this page has no data.
     */
    private void updateEmptyState(boolean isEmpty, String emptyStr) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(emptyStr);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onPageDataEmpty(isEmpty);
        }
    }

    @Override
    public boolean pageVisible() {
        return isVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.registerDataChangeListener(this);
        }
    }

    /**
     * Sets the same flag on every item, then redraws through setupAdapter.
     */
    private void setAllChecked(boolean checked) {
        if (data == null) {
            return;
        }
        for (RecyclableInfo item : data) {
            item.selected2 = checked;
        }
        setupAdapter();
    }

    @Override
    public void onDataChanged(List<RecyclableInfo> items, Looper looper) {
        // Callbacks can arrive while the fragment is not attached, and getString would throw in
        // that state.
        if (!isAdded()) {
            return;
        }
        // Empty input clears the current list in place. Non-empty input is copied, so the
        // presenter's list is never held directly.
        if (CollectionUtils.isEmpty(items)) {
            if (data != null) {
                data.clear();
            } else {
                data = new ArrayList<>();
            }
        } else {
            data = new ArrayList<>(items);
        }
        if (CollectionUtils.isEmpty(data)) {
            updateEmptyState(true, getString(R.string.empty_recycle_bin_desc));
        } else {
            updateEmptyState(false, "");
        }
        setupAdapter();
    }

    @Override
    public void onRemovedData(List<String> list, boolean isClearAll) {
        if (!isAdded()) {
            return;
        }
        if (data == null) {
            return;
        }
        // Each non-empty path removes at most the first entry with that name, and unknown paths
        // are ignored. For example, paths ["a", "b"] on data [a, b, c] leave [c].
        for (String path : list) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Iterator<RecyclableInfo> it = data.iterator();
            while (it.hasNext()) {
                RecyclableInfo info = it.next();
                if (TextUtils.equals(path, info.name)) {
                    it.remove();
                    break;
                }
            }
        }
        setupAdapter();
        // The empty view is only shown here, never hidden. The message depends on whether
        // everything was cleared or only selected items were deleted.
        if (CollectionUtils.isEmpty(data)) {
            updateEmptyState(true, isClearAll ? getString(R.string.empty_recycle_bin_desc) : getString(R.string.empty_del_recycle_bin_desc));
        }
    }

    @Override
    public IRecycleBinPresenter<? extends RecyclableInfo> getItemRecycleBinPresenter() {
        // Falls back to the factory's default presenter when none was obtained.
        return presenter == null ? RecycleBinPresenterFactory.getDefaultPresenter() : presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterDataChangeListener(this);
        }
    }

    private void showShortcutDialog() {
        // The dialog is built once and reused on later clicks.
        if (dialog == null && getActivity() != null) {
            dialog = new MarketDialog(getActivity()).withTitle("已尝试添加到桌面")
                    .withContent(String.format(AppContextHolder.getContext().getString(R.string.recycle_bin_short_cut_dialog_content)
                            , AppContextHolder.getContext().getString(R.string.app_name)))
                    .withPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
        // Shown on every call, including reuse of the existing dialog.
        dialog.show();
    }

    @Override
    public void onCheckAll(boolean checked) {
        // Does nothing before attachment or before any data has arrived.
        if (!isAdded() || data == null) {
            return;
        }
        setAllChecked(checked);
        // Every item's path is sent in one notification, whether or not it was already in the
        // requested state.
        List<File> list = new LinkedList<>();
        for (RecyclableInfo item : data) {
            list.add(new File(item.name));
        }
        notifyCheckChanged(list, checked);
    }
}
