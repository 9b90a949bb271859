/*
 * Result fragment shown when lag optimization ends, built on DefaultCleanOverFragment. newInstance
 * passes the app count to buildArgs with a zero size. createResultView inflates the header and
 * writes the completion text with the base class's deleteSize highlighted. onItemsLoaded drops one
 * recommendation from the list, and updateHeader and bindActions switch the header's visibility.
 */
package com.zenretec.ui.lag;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class LagOptimizeClearOverFragment extends DefaultCleanOverFragment {

    private LinearLayout headLayout;
    /**
     * Read only when createResultView inflates the header. updateHeader clears it, so it takes
     * effect only if it runs before the view is created.
     */
    private boolean headVisible = true;

    public static LagOptimizeClearOverFragment newInstance(int appCount) {
        LagOptimizeClearOverFragment fragment = new LagOptimizeClearOverFragment();
        fragment.setArguments(fragment.buildArgs(appCount, 0L));
        return fragment;
    }

    @Override
    protected View createResultView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
        headLayout = view.findViewById(R.id.head_root_view);
        headLayout.setVisibility(headVisible ? View.VISIBLE : View.GONE);

        View decorateView = view.findViewById(R.id.fl_corner_decorate);
        if (decorateView != null) {
            decorateView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        TextView descView = view.findViewById(R.id.tv_clean_desc);
        descView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The highlight covers the decimal digits of deleteSize starting at character 3 of the
        // formatted string; a size of 12 spans characters 3 to 5. This depends on the string
        // resource placing the number at that index.
        int suggestOptimizeLen = ("" + deleteSize).length();
        String initialText = getString(R.string.lag_optimize_completed, "" + deleteSize);
        int suggestOptimizeIndex = 3;
        ForegroundColorSpan color = new ForegroundColorSpan(0xFFFFFFFF);
        SpannableStringBuilder style = new SpannableStringBuilder(initialText);
        style.setSpan(color, suggestOptimizeIndex, suggestOptimizeIndex
                + suggestOptimizeLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span has an inclusive start, so text inserted later at index 3 would also be
        // bold; the colour span excludes both ends.
        style.setSpan(new StyleSpan(Typeface.BOLD), suggestOptimizeIndex,
                suggestOptimizeIndex + suggestOptimizeLen,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(style);
        return view;
    }

    @Override
    protected String getStatisticType() {
        return "slowOptimize";
    }

    @Override
    protected String getPageTitle() {
        return "卡慢优化";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {
        if(CollectionUtils.isEmpty(items)){
            return;
        }
        // Removes in place through the iterator, skipping null entries and stopping after the
        // first item of type 18, so any later matches stay.
        Iterator<RecommendToolItem> itr = items.iterator();
        while (itr.hasNext()) {
            RecommendToolItem item = itr.next();
            if(item == null){
               continue;
            }
            // 移除卡慢优化类型的条目
            if(18 == item.type){
                itr.remove();
                break;
            }
        }
    }

    @Override
    public void updateHeader() {
        headVisible = false;
    }

    @Override
    public void bindActions() {
        if (!isAdded()) {
            return;
        }
        // Shows the header even if updateHeader hid it at creation, then applies the base class's
        // guide margin.
        if (headLayout != null) {
            headLayout.setVisibility(View.VISIBLE);
            applyGuideMargin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
