/*
 * Adapts the shared clean-finished screen for the permission scan. It sets its own title,
 * statistics type and result text, gives the result view a rounded top corner, and takes the entry
 * of type 34 out of the recommended tools list. bindActions and updateHeader are overridden with
 * empty bodies, so the parent's versions of those two methods do not run.
 */
package com.zenretec.ui.apppermissionclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class AppPermissionCleanOverFragment extends DefaultCleanOverFragment {
    @Override
    protected String getPageTitle() {
        return "安全扫描";
    }

    /**
     * Sets an empty argument Bundle, so getArguments does not return null for this fragment.
     */
    public static AppPermissionCleanOverFragment newInstance() {
        Bundle args = new Bundle();
        AppPermissionCleanOverFragment fragment = new AppPermissionCleanOverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getStatisticType() {
        return "appPermissionClean";
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, view, savedInstanceState);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("safe").setPageName("finish").build());
    }

    @Override
    protected View createResultView() {
        // headContainer supplies the layout parameters for the inflated view, but the view is not
        // attached to it here.
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);

        View cornerDecorate = resultView.findViewById(R.id.fl_corner_decorate);
		if (cornerDecorate != null) {
			cornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
		}

        ((TextView) resultView.findViewById(R.id.tv_clean_desc)).setText("您已完成本次检测");


        updateViews();

        return resultView;
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> cleanItems) {
        // Edits the passed list in place rather than returning a new one.
        if (CollectionUtils.isEmpty(cleanItems)) {
            return;
        }

        // 列表里移除安全扫描的item
        for (Iterator<RecommendToolItem> iterator = cleanItems.iterator(); iterator.hasNext(); ) {
            RecommendToolItem next = iterator.next();
            if (next == null) {
                continue;
            }

            // Null entries are skipped, and the break stops at the first match, so a second item
            // of this type would stay in the list.
            if (34 == next.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void bindActions() {

    }

    @Override
    public void updateHeader() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
