/*
 * Result page shown after a root-directory clean, built on DefaultCleanOverFragment. It supplies
 * the cleaned size through the base arguments, a head view describing that size, the page title
 * and statistic type. It sends a show event when lazily loaded and trims the recommended tool
 * items the base class hands it.
 */
package com.zenretec.ui.rootdirclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

/**
 * 根目录扫描扫描结果页面
 */
public class RootDirCleanOverFragment extends DefaultCleanOverFragment {

    public static RootDirCleanOverFragment newInstance(long size) {
        RootDirCleanOverFragment fragment = new RootDirCleanOverFragment();
        // Passes the size and a zero second value to the base class's argument builder.
        Bundle arguments = fragment.buildArgs(size, 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View contentLayout, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, contentLayout, savedInstanceState);
        // 埋点
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("rootDir")
                        .setPageName("finish")
                        .build()
        );
    }

    @Override
    protected View createResultView() {
        // Inflated with headContainer for layout parameters but not attached here.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);

        // 设置描边背景
        View outerLayout = layout.findViewById(R.id.fl_corner_decorate);
        if (outerLayout != null) {
            outerLayout.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        // deleteSize comes from the base class; the description is filled only when the size
        // splits into exactly a number and a unit, which are joined without a space.
        String[] splitSize = SizeFormatter.splitSize(deleteSize);
        if (splitSize != null && splitSize.length == 2) {
            String sizeString = splitSize[0];
            String unitString = splitSize[1];
            String sizeToClean = sizeString + unitString;

            String descString = AppContextHolder.getContext().getString(R.string.gc_clean_result_desc, sizeToClean);
            TextView descTextView = layout.findViewById(R.id.tv_clean_desc);
            // The string resource is parsed as HTML, so it may carry markup.
            descTextView.setText(Html.fromHtml(descString));
        }

        updateViews();
        return layout;
    }

    @Override
    protected String getPageTitle() {
        return "根目录扫描";
    }

    @Override
    protected String getStatisticType() {
        return "rootDirClean";
    }

    /**
     * Left empty so this page adds no actions or header updates of its own.
     */
    @Override
    public void bindActions() {

    }

    @Override
    public void updateHeader() {

    }

    /**
     * Removes at most one item, the first non-null one whose type is 40, editing the given list in
     * place through its iterator.
     */
    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        Iterator<RecommendToolItem> iterator = items.iterator();
        RecommendToolItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item == null) {
                continue;
            }
            if (40 == item.type) {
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
