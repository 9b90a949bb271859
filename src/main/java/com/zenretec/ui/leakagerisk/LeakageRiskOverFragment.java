/*
 * Result page for the leakage risk scan, built on the shared clean-over fragment. It supplies a
 * result card with a fixed description, its own statistic type and page title, and removes one
 * recommendation from the list the base class loads.
 */
package com.zenretec.ui.leakagerisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class LeakageRiskOverFragment extends DefaultCleanOverFragment {

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, parent, savedInstanceState);
    }

    /**
     * These two overrides have empty bodies and do not call super, so the base class's header
     * update and action binding never run for this page.
     */
    @Override
    public void updateHeader() {
    }

    @Override
    public void bindActions() {
    }

    @Override
    protected View createResultView() {
        // The view is inflated against headContainer only for its layout params and is not
        // attached; the base class decides where the returned view goes.
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        View cornerDecorate = resultView.findViewById(R.id.fl_corner_decorate);
        if (cornerDecorate != null) {
            cornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        TextView cleanText = resultView.findViewById(R.id.tv_clean_desc);
        // The description is fixed text and does not depend on the scan result.
        cleanText.setText("安全");
        applyGuideMargin();
        return resultView;
    }

    @Override
    protected String getStatisticType() {
        return "leakageRisk";
    }

    @Override
    protected String getPageTitle() {
        return "隐私泄漏风险检测扫描";
    }

    /**
     * Edits the loaded list in place. A null or empty list is left alone and null entries are
     * skipped. Only the first item of type 14 is removed, so a list holding two such items keeps
     * the second.
     */
    @Override
    protected void onItemsLoaded(List<RecommendToolItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        Iterator<RecommendToolItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            RecommendToolItem next = iterator.next();
            if (next != null && 14 == next.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
