/*
 * Shows the list of past timed-clean records from TimingCleanHelper.getReport() in a
 * RecyclerViewPlus, with a fixed footer row and an empty view for when there are no records.
 * onCreateView inflates the root once and then builds a new adapter on every call. refreshData is
 * reached from view setup, lazyLoad and onResume, but it reloads only when more than
 * REFRESH_INTERVAL_MS has passed since the last attempt, so triggers close together cause one
 * fetch. The nested ReportAdapter keeps its own list and styles each row's background and divider
 * by position, so the rows together look like one rounded card.
 */
package com.zenretec.ui.timingclean;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.CleanRecord;
import com.app.core.DateFormatUtil;
import com.app.core.TimingCleanHelper;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class TimingCleanReportFragment extends BaseFragment {
    /**
     * Minimum gap between report reloads: a call 1000 ms after the last attempt reloads, while a
     * call 500 ms after it is skipped.
     */
    private static final long REFRESH_INTERVAL_MS = 600;

    private ReportAdapter adapter;
    private View rootView;
    /**
     * Wall-clock time of the last refresh attempt; it starts at 0, so the first call finds a gap
     * far above 600 ms and loads.
     */
    private long lastRefreshTime;

    public static TimingCleanReportFragment newInstance() {
        return new TimingCleanReportFragment();
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View saveInstanceState, Bundle needLogin, boolean parent) {
        super.lazyLoad(inflater, saveInstanceState, needLogin, parent);
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreations, but initRecyclerView still runs each
        // time and installs a fresh adapter on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_timing_clean_report, container, false);
        }
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        if (rootView == null) {
            return;
        }

        RecyclerViewPlus rvRecord = rootView.findViewById(R.id.rv_report);
        rvRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReportAdapter(getContext());
        adapter.addFooter(new RecyclerViewPlus.HeaderFooterItemAdapter.ItemViewCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return LayoutInflater.from(TimingCleanReportFragment.this.getContext()).inflate(R.layout.layout_footer_timing_clean_report, parent, false);
            }
        });
        rvRecord.setAdapter(adapter);
        rvRecord.setEmptyView(
                rootView.findViewById(R.id.v_empty)
        );

        // Refreshes once the adapter exists, because refreshData only touches the list when
        // adapter is non-null.
        refreshData();
    }

    private void refreshData() {
        // Math.abs also lets a clock that moved backwards pass the check: last 5000, now 4000
        // gives 1000, which exceeds 600 and reloads.
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) > REFRESH_INTERVAL_MS) {
            if (adapter != null) {
                List<CleanRecord> collection = TimingCleanHelper.getReport();
                adapter.setItems(collection);
            }

            // The time is recorded even when adapter was null, so a call made before the view
            // exists still opens a new 600 ms window.
            lastRefreshTime = System.currentTimeMillis();
        }
    }
    /**
     * Supplies the clean records as content rows; RecyclerViewPlus places them around the header
     * and footer items registered with addFooter.
     */
    private static class ReportAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
        private Context context;
        private List<CleanRecord> items = new ArrayList<>();

        public ReportAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the entries into the adapter's own list, so the caller's list object is not kept;
         * a null argument simply leaves the list empty.
         */
        public void setItems(List<CleanRecord> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            // A full redraw is needed because each row's look depends on its position and on the
            // total count, not only on its own record.
            notifyDataSetChanged();
        }

        @Override
        public int getContentItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        protected void onBindContentViewHolder(ContentViewHolder viewHolder, int index) {
            if (viewHolder instanceof ReportViewHolder) {
                CleanRecord item = items.get(index);
                if (item == null) {
                    return;
                }
                ReportViewHolder holder = (ReportViewHolder) viewHolder;
                ReportViewHolder.getDateTimeView(holder).setText(DateFormatUtil.format(item.timestamp, "yyyy-MM-dd HH:mm"));
                // The size is shown as the raw number with an "MB" suffix, so 120 becomes "120MB";
                // the timestamp above is shown to the minute.
                ReportViewHolder.getTrashSizeView(holder).setText(item.trashSize + "MB");

                // A lone row gets all corners rounded and no divider. With several rows, the first
                // is rounded on top with a divider, the last is rounded at the bottom without one,
                // and middle rows are plain white with a divider. For example, with 3 rows: 0 is
                // top, 1 is middle, 2 is bottom.
                if (getContentItemCount() == 1) {
                    ReportViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shape_white_bg_radius_10);
                    ReportViewHolder.getDividerView(holder).setVisibility(View.GONE);
                } else if (index == 0) {
                    ReportViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shape_white_bg_top_radius_10);
                    ReportViewHolder.getDividerView(holder).setVisibility(View.VISIBLE);
                } else if (index == getContentItemCount() - 1) {
                    ReportViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shape_white_bg_bottom_radius_10);
                    ReportViewHolder.getDividerView(holder).setVisibility(View.GONE);
                } else {
                    ReportViewHolder.getRootLayout(holder).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    ReportViewHolder.getDividerView(holder).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int index) {
            return new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.item_timing_clean_report, parent, false));
        }

        /**
         * Looks up the four row views once when the holder is created; the static getters let the
         * enclosing adapter read them.
         */
        private static class ReportViewHolder extends ContentViewHolder {
            private ViewGroup rootLayout;
            private TextView dateTimeView;
            private TextView trashSizeView;
            private View dividerView;

            public ReportViewHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.vg_root);
                dateTimeView = itemView.findViewById(R.id.tv_date_time);
                trashSizeView = itemView.findViewById(R.id.tv_trash_size);
                dividerView = itemView.findViewById(R.id.v_divider);
            }

            static View getDividerView(ReportViewHolder holder) {
                return holder.dividerView;
            }

            static TextView getDateTimeView(ReportViewHolder holder) {
                return holder.dateTimeView;
            }

            static TextView getTrashSizeView(ReportViewHolder holder) {
                return holder.trashSizeView;
            }

            static ViewGroup getRootLayout(ReportViewHolder holder) {
                return holder.rootLayout;
            }
        }
    }
}
