/*
 * Builds the screen shown once picture cleaning finishes, on top of DefaultCleanOverFragment. It
 * fills the result header with the picture-clean message and reports "picClean" as its statistic
 * type. It also removes one entry from the recommended tools list and announces itself on the
 * default EventBus when created. The freed size given to newInstance reaches the base class only
 * through the arguments bundle built by buildArgs.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicCleanOverFragment2 extends DefaultCleanOverFragment {

    /**
     * Use this factory rather than the constructor, so that the size is kept in the fragment
     * arguments and survives recreation.
     */
    public static PicCleanOverFragment2 newInstance(long size) {
        PicCleanOverFragment2 fragment = new PicCleanOverFragment2();
        fragment.setArguments(fragment.buildArgs(size,0L));
        return fragment;
    }

    @Override
    protected View createResultView() {

        // The view is inflated against headContainer to get its layout params but is not attached,
        // because the method returns it for the caller to place.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        TextView  defaultDesc = view.findViewById(R.id.tv_clean_desc);
        defaultDesc.setText(getString(R.string.pic_clean_over));

        View decorateView = view.findViewById(R.id.fl_cpu_corner_decorate);
        // The corner decoration is optional in the layout, so when the view is missing the
        // background step is simply skipped.
        if (decorateView != null) {
            decorateView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        applyGuideMargin();
        return view;
    }

    @Override
    protected String getStatisticType() {
        return "picClean";
    }

    @Override
    protected String getPageTitle() {
        return "图片专清";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        // drop the first item of type 6
        Iterator<RecommendToolItem> iterator = data.iterator();
        // Removal goes through the iterator, which changes the caller's list in place without a
        // ConcurrentModificationException; null entries are passed over.
        while (iterator.hasNext()) {
            RecommendToolItem item = iterator.next();
            if (item != null && 6 == item.type) {
                iterator.remove();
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is posted on every onCreate, including after recreation, so subscribers see this
        // page marked as selected again.
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.label = "picClean";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);
    }
}
