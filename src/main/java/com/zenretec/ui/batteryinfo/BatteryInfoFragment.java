/*
 * Shows battery details: the card at the top and a list of ResultTriple rows, both read from
 * BatteryInfoProvider. The root view is kept across view recreation, but initViews runs on every
 * onCreateView and rebinds the card and a new adapter. EventBus registration lasts from
 * onCreateView to onDestroyView. In that window each posted NoProGuardMarker event refreshes the
 * card and the list on the main thread.
 */
package com.zenretec.ui.batteryinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.BatteryInfoProvider;
import com.app.core.CollectionUtils;
import com.app.core.NoProGuardMarker;
import com.app.core.ResultTriple;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryInfoFragment extends BaseFragment {

    private View rootView;
    private BatteryInfoCard batteryInfoCard;
    private InfoAdapter infoAdapter;

    public static BatteryInfoFragment newInstance() {
        return new BatteryInfoFragment();
    }

    /**
     * Returns without doing anything if onCreateView has not inflated the root.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }

        TitleBar titleBar = rootView.findViewById(R.id.title_bar);
        StatusBarUtils2.addStatusBarPadding(titleBar);

        batteryInfoCard = rootView.findViewById(R.id.battery_info_card);
        batteryInfoCard.update(BatteryInfoProvider.getInstance().getBatteryLevel(), BatteryInfoProvider.getAppCount());

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_info);
        final ScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        infoAdapter = new InfoAdapter(getContext(), BatteryInfoProvider.getInstance().getInfoItems());
        recyclerView.setAdapter(infoAdapter);
        // Posted so the scroll reset runs after the list's pending layout, not before the items
        // are placed.
        recyclerView.post(() -> scrollToTop(scrollView));

    }

    private static void scrollToTop(final ScrollView scrollView) {
        scrollView.scrollTo(0, 0);
    }

    /**
     * The null checks let a refresh before initViews do nothing rather than fail.
     */
    private void refreshData() {
        if (batteryInfoCard != null) {
            batteryInfoCard.update(BatteryInfoProvider.getInstance().getBatteryLevel(), BatteryInfoProvider.getAppCount());
        }

        if (infoAdapter != null) {
            infoAdapter.updateItems(BatteryInfoProvider.getInstance().getInfoItems());
        }
    }

    /**
     * MAIN mode delivers on the UI thread, which refreshData needs because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBatteryInfoChangedEvent(NoProGuardMarker event) {
        if (event != null) {
            refreshData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated root is cached. A later onCreateView returns the same view instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_battery_info, container, false);
        }

        initViews();

        // Each register is paired with the unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the pairs must stay balanced.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private static class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

        private Context context;

        /**
         * The adapter owns its own list, and callers' lists are only copied into it. It starts
         * empty and is never null.
         */
        private List<ResultTriple> items = new ArrayList<>();

        public InfoAdapter(Context context, List<ResultTriple> items) {
            this.context = context;
            // A null or empty input leaves the list empty.
            if (!CollectionUtils.isEmpty(items)) {
                this.items.addAll(items);
            }
        }

        @NonNull
        @Override
        public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_battery_info, viewGroup, false);

            return new InfoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull InfoViewHolder infoViewHolder, int position) {
            ResultTriple item = items.get(position);
            // A null entry is skipped, so a recycled holder keeps whatever it showed before.
            if (item == null) {
                return;
            }

            // item.code is used as a drawable resource id, and label and detail are shown as text.
            InfoViewHolder.getIcon(infoViewHolder).setImageResource(item.code);
            InfoViewHolder.getName(infoViewHolder).setText(item.label);
            InfoViewHolder.getValue(infoViewHolder).setText(item.detail);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Replaces the whole contents. Null or empty input clears the list, and
         * notifyDataSetChanged then rebinds every row.
         */
        public void updateItems(List<ResultTriple> items) {
            this.items.clear();
            if (!CollectionUtils.isEmpty(items)) {
                this.items.addAll(items);
            }

            notifyDataSetChanged();
        }

        private static class InfoViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView name;
            private TextView value;

            public InfoViewHolder(@NonNull View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.iv_icon);
                name = itemView.findViewById(R.id.tv_name);
                value = itemView.findViewById(R.id.tv_value);
            }

            /**
             * Static accessors give the outer adapter the holder's private views.
             */
            static ImageView getIcon(InfoViewHolder infoViewHolder) {
                return infoViewHolder.icon;
            }

            static TextView getName(InfoViewHolder infoViewHolder) {
                return infoViewHolder.name;
            }

            static TextView getValue(InfoViewHolder infoViewHolder) {
                return infoViewHolder.value;
            }
        }
    }
}
