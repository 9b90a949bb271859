/*
 * Finished page shown after big files are deleted, built on the shared clean-over fragment. It
 * keeps the deleted byte count in its arguments and logs a show event when it lazily loads. It
 * fills the result header with the formatted size and drops one recommendation type from the list
 * it receives.
 */
package com.zenretec.ui.bigfileclean;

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

public class BigFileCleanOverFragment extends DefaultCleanOverFragment {

    public static BigFileCleanOverFragment newInstance(long size) {
        BigFileCleanOverFragment fragment = new BigFileCleanOverFragment();
        // buildArgs comes from the parent class; the byte count is passed through and the second
        // argument is 0 here.
        Bundle bundle = fragment.buildArgs(size, 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, container, savedInstanceState);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
            .setActionId("show")
            .setType("bigfile")
            .setPageName("finish")
            .build());
    }

    @Override
    protected View createResultView() {
        // Inflated with headContainer only for its layout parameters and not attached, since the
        // view is returned to the caller.
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        View cornerView = resultView.findViewById(R.id.fl_corner_decorate);
        if (cornerView != null) {
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        // deleteSize is inherited. The two parts from splitSize are joined back into one string
        // for the description.
        String[] size = SizeFormatter.splitSize(deleteSize);
        // If splitting does not give exactly two parts, the description keeps the text from the
        // layout.
        if (size != null && size.length == 2) {
            String praisement = AppContextHolder.getContext().getString(R.string.big_file_clean_result_desc, size[0] + size[1]);
            TextView tvCleanContent = resultView.findViewById(R.id.tv_clean_desc);
            // Html.fromHtml lets markup in the formatted string resource render as styled text.
            tvCleanContent.setText(Html.fromHtml(praisement));
        }
        updateViews();
        return resultView;
    }

    @Override
    protected String getStatisticType() {
        return "bigFileClean";
    }

    @Override
    protected String getPageTitle() {
        return "大文件扫描";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> data) {
        // An empty list is left unchanged.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException. Only the first
        // item with type 32 is removed, and any later ones stay.
        for (Iterator<RecommendToolItem> it = data.iterator(); it.hasNext();){
            RecommendToolItem item = it.next();
            if(item != null && 32 == item.type){
                it.remove();
                break;
            }
        }
    }

    @Override
    public void updateHeader() {
    }

    @Override
    public void bindActions() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
