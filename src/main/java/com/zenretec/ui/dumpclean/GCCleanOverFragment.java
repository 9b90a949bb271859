/*
 * Result screen shown after junk cleaning, built on DefaultCleanOverFragment. newInstance stores
 * the deleted size in the arguments, and createResultView reads it back, formats it with
 * SizeFormatter and shows it as HTML text. The header starts hidden if updateHeader ran before
 * createResultView, and bindActions shows it again. onCreate posts a selected "clean"
 * SelectableItem on the default EventBus and sets WidgetHelper.featureEnabled.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.app.core.WidgetHelper;
import com.zenretec.R;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GCCleanOverFragment extends DefaultCleanOverFragment {
    private View headRootView;
    private boolean showHeader = true;

    public static GCCleanOverFragment newInstance(long deleteSize) {
        GCCleanOverFragment fragment = new GCCleanOverFragment();
        // createResultView reads the size back under bundle_key_delete_size.
        fragment.setArguments(fragment.buildArgs(deleteSize, 0L));
        return fragment;
    }

    @Override
    protected View createResultView() {
        View resultView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, this.headContainer, false);
        if (getArguments() != null) {
            this.deleteSize = getArguments().getLong("bundle_key_delete_size");
        }
        View cornerDecorate = resultView.findViewById(R.id.fl_corner_decorate);
        if (cornerDecorate != null) {
            cornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        this.headRootView = resultView.findViewById(R.id.head_root_view);
        // showHeader is true unless updateHeader has already run, in which case the header starts
        // gone.
        this.headRootView.setVisibility(this.showHeader ? View.VISIBLE : View.GONE);
        String[] sizeParts = SizeFormatter.splitSize(this.deleteSize);
        // The description is set only when the size splits into exactly two parts, a value and a
        // unit, which are joined without a space; otherwise the layout's own text stays.
        if (sizeParts != null && sizeParts.length == 2) {
            String sizeValue = sizeParts[0];
            String sizeUnit = sizeParts[1];
            String desc = AppContextHolder.getContext().getString(R.string.gc_clean_result_desc, sizeValue + sizeUnit);
            TextView textView = resultView.findViewById(R.id.tv_clean_desc);
            // Html.fromHtml lets the resource string carry markup around the size.
            textView.setText(Html.fromHtml(desc));
        }
        return resultView;
    }

    @Override
    protected String getStatisticType() {
        return "clean";
    }

    @Override
    protected String getPageTitle() {
        return "主垃圾清理";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator<RecommendToolItem> it = list.iterator();
        while (it.hasNext()) {
            RecommendToolItem next = it.next();
            // Drops only the first tool item whose type is 5 and then stops; null entries are
            // skipped and the list is changed in place.
            if (next != null && 5 == next.type) {
                it.remove();
                return;
            }
        }
    }

    @Override
    public void updateHeader() {
        // This only affects a header view created afterwards; a header already on screen is not
        // hidden here.
        this.showHeader = false;
    }

    @Override
    public void bindActions() {
        View view;
        // Does nothing while the fragment is detached or before createResultView has set
        // headRootView.
        if (!isAdded() || (view = this.headRootView) == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        applyGuideMargin();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.label = "clean";
        selectableItem.selected = true;
        EventBus.getDefault().post(selectableItem);
        WidgetHelper.featureEnabled = true;
    }

    public GCCleanOverFragment() {
    }
}
