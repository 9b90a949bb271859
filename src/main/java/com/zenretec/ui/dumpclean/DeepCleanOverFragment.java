/*
 * Result page for deep cleaning, built on DefaultCleanOverFragment. newInstance stores the delete
 * size with a zero animation duration. The header shows a fixed text for a size of 0 and a
 * formatted size otherwise. On creation it posts a selected "deepclean" item on the default
 * EventBus, and on lazy load it records the finish time and turns WidgetHelper.featureEnabled on.
 * updateHeader hides the header only for headers built afterwards, and bindActions shows it again.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.ActivityTracker2;
import com.app.core.RecommendToolItem;
import com.app.core.CleanPrefs;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.app.core.WidgetHelper;
import com.zenretec.R;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeepCleanOverFragment extends DefaultCleanOverFragment {

    private View headRootView;

    /**
     * Read only when the header is built, so changing it later does not affect an existing header.
     */
    private boolean headVisible = true;

    public static DeepCleanOverFragment newInstance(long deleteSize) {
        DeepCleanOverFragment fragment = new DeepCleanOverFragment();
        fragment.setArguments(fragment.buildArgs(deleteSize, 0));
        return fragment;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, view, savedInstanceState);
        CleanPrefs.recordDeepCleanFinishTime();
        WidgetHelper.featureEnabled = true;
    }

    @Override
    protected View createResultView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.deep_clean_over_result, headContainer, false);
        if (getArguments() != null) {
            // Re-read here even though onCreateView already did so; with no arguments, the value
            // already in the field stays.
            deleteSize = getArguments().getLong(ClearOverFragment.DELETE_SIZE_KEY);
        }

        View cornerDecorateWrapperLlyt = headView.findViewById(R.id.fl_corner_decorate);

        if (cornerDecorateWrapperLlyt != null) {
            cornerDecorateWrapperLlyt.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        headRootView = headView.findViewById(R.id.head_root_view);
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        // A size of exactly 0 gets the fixed "already clean" text; every other value goes through
        // splitSize.
        if (deleteSize == 0) {
            ((TextView) headView.findViewById(R.id.tv_clean_desc)).setText("手机已经很干净啦~");
        } else {
            String[] formatSize = SizeFormatter.splitSize(deleteSize);
            // Anything other than exactly two parts leaves the description as the layout defines
            // it. Otherwise the parts are joined with no space, so "12.5" and "MB" become
            // "12.5MB".
            if (formatSize == null || formatSize.length != 2) {
                return headView;
            }
            String sizeStr = formatSize[0] + formatSize[1];
            // The result string is parsed as HTML, so markup in the resource is rendered rather
            // than shown as text.
            String desc = ActivityTracker2.getContext().getString(R.string.gc_clean_result_desc, sizeStr);
            ((TextView) headView.findViewById(R.id.tv_clean_desc)).setText(Html.fromHtml(desc));
        }

        return headView;
    }

    @Override
    protected String getStatisticType() {
        return "deepclean";
    }

    @Override
    protected String getPageTitle() {
        return "深度清理";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> junkItems) {
        // Removes only the first non-null item of type 5 and edits the given list in place; for
        // types [3, 5, 5] the list becomes [3, 5].
        if (junkItems != null && junkItems.size() > 0) {
            // 移除第一个类型为5的条目
            Iterator<RecommendToolItem> iterator = junkItems.iterator();
            while (iterator.hasNext()) {
                RecommendToolItem item = iterator.next();
                if (null != item && 5 == item.type) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void updateHeader() {
        // Has no effect on a header that already exists; it applies to the next createResultView.
        headVisible = false;
    }

    @Override
    public void bindActions() {
        // Skipped while detached or before the header exists. Otherwise it forces the header
        // visible whatever headVisible says, then adjusts the guide margin.
        if (isAdded()) {
            if (null != headRootView) {
                headRootView.setVisibility(View.VISIBLE);
                applyGuideMargin();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts a selected item labelled "deepclean" to the default EventBus during onCreate,
        // before this fragment has a view.
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.label = "deepclean";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);
    }

}
