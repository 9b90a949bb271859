/*
 * Shows the result page of the network-speed flow on top of a shared clean-over fragment. It
 * inflates a result header with a speed figure derived from the cleaned byte count, and it removes
 * recommendation items of one type before they are shown. On creation it posts a SelectableItem
 * event that tells the hosting activity the result page was reached, and it records the finish
 * time. If updateHeader runs before createResultView, the header starts hidden, and bindActions
 * reveals it later.
 */
package com.zenretec.ui.networkspeed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.NetworkUtils;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetSpeedCleanOverFragment extends DefaultCleanOverFragment {

    private View contentView;
    private boolean showResult = true;

    /**
     * Does nothing when rootView is null, and shows the no-result text when the size is zero or
     * negative.
     */
    public static void setCleanDescription(View rootView, long deleteSize) {
        if (rootView == null) {
            return;
        }
        TextView tvCleanDesc = rootView.findViewById(R.id.tv_clean_desc);
        if (deleteSize <= 0) {
            tvCleanDesc.setText(AppContextHolder.getContext().getString(R.string.net_speed_result_no));
        } else {
            // 显示的速度为清理大小的5%~10%（随机）
            double randomPercent = (5d + Math.random() * 5) / 100d;
            // The percentage falls between 5% and 10%. For example, 100 MB cleaned at 7.5% gives
            // 7.5 MB, which is split into a number part and a unit part and then joined with "/s".
            String[] speedSplit = SizeFormatter.splitSize((long) (deleteSize * randomPercent));
            tvCleanDesc.setText(Html.fromHtml(AppContextHolder.getContext()
                    .getString(R.string.net_speed_result_desc, speedSplit[0] + speedSplit[1] + "/s")));
        }
    }

    public static NetSpeedCleanOverFragment newInstance(long cleanSize, long totalSize) {
        NetSpeedCleanOverFragment fragment = new NetSpeedCleanOverFragment();
        Bundle bundle = fragment.buildArgs(cleanSize, totalSize);
        // The clean size is also stored under this explicit key, alongside whatever buildArgs puts
        // in the bundle.
        bundle.putLong("bundle_key_delete_size", cleanSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createResultView() {
        contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_clean_over_result, headContainer, false);
        // showResult is false only if updateHeader has already run, in which case the header stays
        // hidden until bindActions.
        contentView.setVisibility(showResult ? View.VISIBLE : View.GONE);

        View flCornerDecorate = contentView.findViewById(R.id.fl_corner_decorate);
        if (flCornerDecorate != null) {
            flCornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        setCleanDescription(contentView, deleteSize);
        applyGuideMargin();
        return contentView;
    }

    @Override
    protected String getStatisticType() {
        return "netAcceleration";
    }

    @Override
    protected String getPageTitle() {
        return "网速加速";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        Iterator<RecommendToolItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            RecommendToolItem item = iterator.next();
            if (item == null) {
                continue;
            }
            // Removing through the iterator avoids a ConcurrentModificationException. Entries of
            // type 28 are dropped in place, and null entries are kept.
            if (28 == item.type) {
                iterator.remove();
            }
        }
    }

    @Override
    public void updateHeader() {
        showResult = false;
    }

    @Override
    public void bindActions() {
        // The guard skips the work when the fragment is detached or the header has not been
        // inflated yet.
        if (!isAdded() || contentView == null) {
            return;
        }
        applyGuideMargin();
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通知activity已进入清理完成页
        SelectableItem item = new SelectableItem();
        // The label must equal the string NetworkSpeedActivity checks, and selected true makes its
        // back press send a statistics event.
        item.label = "netAcceleration";
        item.selected = true;
        EventBus.getDefault().post(item);

        NetworkUtils.recordNetworkSpeedFinishTime();
    }
}
