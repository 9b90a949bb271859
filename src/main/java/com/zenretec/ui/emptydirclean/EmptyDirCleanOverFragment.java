/*
 * Shows the result screen after the clean on top of DefaultCleanOverFragment. newInstance stores
 * the reported size in the base arguments, and createResultView fills the result text from
 * deleteSize. A show event is logged when the base class lazily loads. The header and action hooks
 * are left empty, and onItemsLoaded drops the first recommended tool item whose type is 39.
 */
package com.zenretec.ui.emptydirclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class EmptyDirCleanOverFragment extends DefaultCleanOverFragment {

    public static EmptyDirCleanOverFragment newInstance(long cleanSize) {
        EmptyDirCleanOverFragment f = new EmptyDirCleanOverFragment();
        Bundle args = f.buildArgs(cleanSize, 0);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, view, savedInstanceState);
        // The super call runs first, then the page-show event is logged.
        StatisticEvent event = new StatisticEvent.Builder().setActionId("show").setType("emptyDir").setPageName("finish").build();
        StatisticSpec.sendNewEvent(event);
    }

    @Override
    public void updateHeader() {
    }

    @Override
    protected View createResultView() {
        // Inflated against headContainer for its layout params but not attached to it.
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        View cornerTv = resultView.findViewById(R.id.fl_corner_decorate);
        if (cornerTv != null) {
            cornerTv.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        // deleteSize is a base-class field. The string is HTML, which Html.fromHtml turns into
        // styled text.
        String content = AppContextHolder.getContext().getString(R.string.empty_dir_clean_result_desc, deleteSize + "");
        ((TextView) resultView.findViewById(R.id.tv_clean_desc)).setText(Html.fromHtml(content));

        applyGuideMargin();
        return resultView;
    }

    @Override
    public void bindActions() {

    }

    @Override
    protected String getStatisticType() {
        return "emptyDirClean";
    }

    @Override
    protected String getPageTitle() {
        return "空文件夹扫描";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> results) {
        if (CollectionUtils.isEmpty(results)){
            return;
        }

        // Only the first matching item is removed, in place, so the caller's list comes back
        // shortened. This requires a mutable list.
        for (Iterator<RecommendToolItem> it = results.iterator(); it.hasNext(); ) {
            RecommendToolItem item = it.next();
            if (item != null && 39 == item.type) {
                it.remove();
                break;
            }
        }
    }
}
