/*
 * Builds the result page shown after privacy traces are cleaned, on top of
 * DefaultCleanOverFragment. newInstance stores the cleaned count in the arguments.
 * createResultView reads that count into deleteSize and writes either a "no traces" line or the
 * "成功清理N条隐私痕迹" text. The recommendation list loses the entry of type 13. Several overrides have
 * empty bodies, so the base behaviour for those hooks does not run here.
 */
package com.zenretec.ui.privacytraces;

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

public class PrivacyTracesOverFragment extends DefaultCleanOverFragment {

    public static PrivacyTracesOverFragment newInstance(long cleanedSize) {
        // 创建 Bundle 存储数据
        Bundle bundle = new Bundle();
        // This key must match the one createResultView reads. Otherwise deleteSize is not set from
        // the arguments.
        bundle.putLong("bundle_key_delete_size", cleanedSize);

        // 创建 Fragment 实例
        PrivacyTracesOverFragment fragment = new PrivacyTracesOverFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View createResultView() {
        View resultView = LayoutInflater.from(getActivity())
                .inflate(R.layout.common_clean_over_result, headContainer, false);

        // 从传入的 bundle 中获取清理的内容大小
        if (getArguments() != null) {
            deleteSize    = getArguments().getLong("bundle_key_delete_size");// 清理的隐私数量（长整型）
        }

        // 设置圆角装饰背景
        View cornerDecorate = resultView.findViewById(R.id.fl_corner_decorate);
        if (cornerDecorate != null) {
            cornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }

        // 获取清理描述 TextView
        TextView cleanDesc = resultView.findViewById(R.id.tv_clean_desc);

        // Zero or a negative count shows the empty-state text instead of a count.
        if (deleteSize <= 0){
            cleanDesc.setText("暂无隐私痕迹");
        }else {
            // 构建清理描述文字，格式为 "成功清理XXX条隐私痕迹"
            String cleanText = "成功清理" + deleteSize + "条隐私痕迹";
            cleanDesc.setText(cleanText);
        }

        updateViews();

        return resultView;
    }

    @Override
    protected  void onLazyLoad(LayoutInflater inflater, View root, final Bundle savedInstanceState) {
        super.onLazyLoad(inflater, root, savedInstanceState);
    }

    /**
     * The empty body replaces the base implementation, so no actions are bound here.
     */
    @Override
    public void  bindActions(){

    }

    /**
     * Left empty, so no header update runs for this page.
     */
    @Override
    public void updateHeader() {

    }

    @Override
    protected String getPageTitle() {
        return "隐私痕迹";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> items) {
        // Removes only the first non-null item of type 13, because the loop breaks after it. The
        // removal goes through the iterator, so the passed-in list itself changes. A null or empty
        // list is left as it is.
        if (CollectionUtils.isEmpty(items)) return;
        Iterator<RecommendToolItem> it = items.iterator();
        while (it.hasNext()) {
            RecommendToolItem item = it.next();
            if (item != null) {
                if (13 == item.type) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected String getStatisticType() {
        return "privacyTraces";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
