/*
 * Builds the result screen shown after a patch clean, on top of the shared clean-over fragment.
 * newInstance puts the deleted size into the arguments. createResultView reads it back, picks the
 * message for a zero or non-zero size, and formats the running total from
 * NetworkUtils.getPatchCleanHistory into a scaled figure. Header visibility is state shared across
 * calls: updateHeader clears headVisible, createResultView applies it when the view is built, and
 * bindActions later forces the header visible. onCreate posts a selected "patchClean" label on the
 * default EventBus, and onItemsLoaded trims the recommendation list before it is used.
 */
package com.zenretec.ui.patchclean;

import android.content.Context;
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
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PatchCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean headVisible = true;
    public static PatchCleanOverFragment newInstance(long deletedCpuSize) {
        PatchCleanOverFragment fragment = new PatchCleanOverFragment();
        // The size goes in as the first buildArgs value, with 0 as the second; createResultView
        // looks the size up under "bundle_key_delete_size".
        fragment.setArguments(fragment.buildArgs(deletedCpuSize,0));
        return fragment;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View v, Bundle savedInstanceState) {
        super.onLazyLoad(inflater, v, savedInstanceState);
        NetworkUtils.recordPatchCleanTime();
    }

    @Override
    protected View createResultView() {
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.patch_clean_over_result, headContainer, false);
        if(getArguments() != null){
            // deleteSize is an inherited field, so with no arguments it keeps whatever value it
            // already held.
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }

        View cornerView = resultView.findViewById(R.id.fl_corner_decorate);
        if(cornerView != null){
            cornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        headRootView = resultView.findViewById(R.id.head_root_view);
        // headVisible is false here only when updateHeader ran before this view was built.
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        // A zero size shows fixed text. Any other size fills the string resource and is parsed as
        // HTML, so markup in that resource is rendered.
        if(deleteSize == 0){
            TextView tipTextView = resultView.findViewById(R.id.tv_clean_desc);
            String desc = "手机已经很干净啦~";
            tipTextView.setText(desc);
        }
        else{
            Context context = AppContextHolder.getContext();
            String desc = context.getString(R.string.patch_clean_result_desc, "" + deleteSize);
            TextView tipTextView = resultView.findViewById(R.id.tv_clean_desc);
            tipTextView.setText(Html.fromHtml(desc));
        }
        TextView levelTipTextView = resultView.findViewById(R.id.iv_clean_over_tip);
        levelTipTextView.setVisibility(View.VISIBLE);
        long historyCleanSize = NetworkUtils.getPatchCleanHistory();
        String historyCleanSizeStr;
        // Below 100000 the raw count is shown. Below 100000000 it is divided by 10000 and rounded
        // half-up to two places, so 123456 gives 12.3456 and becomes "12.35万". Larger totals are
        // divided by 100000000, so 250000000 shows "2.5亿", because doubleValue drops the trailing
        // zero.
        if(historyCleanSize < 100000){
            historyCleanSizeStr = historyCleanSize + "";
        }
        else if(historyCleanSize < 100000000){
            historyCleanSizeStr = new BigDecimal(historyCleanSize / 10000d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "万";
        }
        else{
            historyCleanSizeStr = new BigDecimal(historyCleanSize / 100000000d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "亿";
        }
        String patchHistoryStr = AppContextHolder.getContext().getString(R.string.patch_history_clean_result_desc, historyCleanSizeStr + "");
        // This is the same view id as levelTipTextView, looked up a second time to set the history
        // text.
        TextView patchHistoryTextView = resultView.findViewById(R.id.iv_clean_over_tip);
        patchHistoryTextView.setText(Html.fromHtml(patchHistoryStr));
        return resultView;
    }

    @Override
    protected String getStatisticType() {
        return "patchClean";
    }

    @Override
    protected String getPageTitle() {
        return "碎片清理";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {
        // 移除第一个类型为12的条目
        if(items != null && items.size() > 0) {
            Iterator<RecommendToolItem> iterator = items.iterator();
            while(iterator.hasNext()){
                RecommendToolItem item = iterator.next();
                // Null entries are skipped. The method returns after the first removal, so later
                // entries of the same type stay in the list.
                if(item != null && item.type == 12){
                    iterator.remove();
                    return;
                }
            }
        }
    }

    @Override
    public void updateHeader() {
        // This only stores the flag. It takes effect when createResultView runs after it, and
        // nothing here hides a header that is already built.
        headVisible = false;
    }

    @Override
    public void bindActions() {
        // headRootView stays null until createResultView has run, so an earlier call does nothing.
        if(isAdded() && headRootView != null){
            headRootView.setVisibility(View.VISIBLE);
            updateViews();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectableItem selectedLabel = new SelectableItem();
        selectedLabel.label = "patchClean";
        selectedLabel.selected = true;
        EventBus.getDefault().post(selectedLabel);
    }
}
