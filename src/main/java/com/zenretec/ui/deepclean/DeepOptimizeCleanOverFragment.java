/*
 * Shows the deep-optimize result card on the shared clean-over screen. newInstance packs the
 * cleaned and total values plus the clean_completed flag into the arguments, and createResultView
 * inflates the card and picks its description from that flag. Creating the fragment also posts a
 * selected "speedUp" item on the EventBus, records the speed-up finish time and clears the
 * speed-up red-point markers. The resultVisible field links updateHeader and createResultView:
 * once updateHeader has run, a card created afterwards starts hidden, and bindActions shows it
 * again.
 */
package com.zenretec.ui.deepclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.CleanPrefs;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeepOptimizeCleanOverFragment extends DefaultCleanOverFragment {
    private View resultView;
    private boolean resultVisible = true;
    private boolean cleanCompleted;

    /**
     * Static so it can fill any inflated result view, and a null view is ignored. A true flag
     * picks the no-need-to-optimize tip and false picks the need-to-optimize tip.
     */
    public static void updateDescription(View cleanOverView, boolean cleanCompleted) {
        if (cleanOverView == null) {
            return;
        }

        TextView cleanDescView = cleanOverView.findViewById(R.id.tv_clean_desc);
        cleanDescView.setText(AppContextHolder.getContext().getString(cleanCompleted ?
                R.string.deep_clean_no_need_optimize_tip : R.string.deep_clean_need_optimize_tip));
    }

    public static DeepOptimizeCleanOverFragment newInstance(long cleaned, long total,
                                                            boolean cleanCompleted) {
        DeepOptimizeCleanOverFragment fragment = new DeepOptimizeCleanOverFragment();
        final Bundle args = fragment.buildArgs(cleaned, total);
        // Stored under the activity's key so createResultView reads it back by the same name.
        args.putBoolean(DeepOptimizeActivity.EXTRA_CLEAN_COMPLETED, cleanCompleted);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createResultView() {
        // Uses headContainer for layout params but does not attach to it, so the view is returned
        // unattached.
        resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result,
                headContainer, false);
        // Starts hidden if updateHeader has already run.
        resultView.setVisibility(resultVisible ? View.VISIBLE : View.GONE);
        final View ivCornerDecorate = resultView.findViewById(R.id.fl_corner_decorate);
        if (ivCornerDecorate != null) {
            ivCornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        if (getArguments() != null) {
            // Missing arguments or a missing key leave cleanCompleted false.
            cleanCompleted = getArguments().getBoolean(DeepOptimizeActivity.EXTRA_CLEAN_COMPLETED,
                    false);
        }
        updateDescription(resultView, cleanCompleted);
        updateViews();
        return resultView;
    }

    @Override
    protected String getStatisticType() {
        return "speedUp";
    }

    @Override
    protected String getPageTitle() {
        return "手机加速";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {

    }

    @Override
    public void updateHeader() {
        resultVisible = false;
    }

    @Override
    public void bindActions() {
        // The view may not exist yet, or the fragment may be detached. updateViews runs here
        // again after its call in createResultView.
        if (isAdded() && resultView != null) {
            updateViews();
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SelectableItem selectableItem = new SelectableItem();
        selectableItem.label = "speedUp";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);

        // Runs on every fragment creation, including recreation, so the stored finish time is
        // refreshed each time.
        CleanPrefs.setSpeedUpFinishTime(System.currentTimeMillis());
        CleanPrefs.setRnSpeedUpRed(false);
        CoreService.removeRedPointFromContext(AppContextHolder.getContext());
    }
}
