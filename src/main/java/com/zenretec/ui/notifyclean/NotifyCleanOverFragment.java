/*
 * Shows the result of notification cleaning on top of DefaultCleanOverFragment: how many
 * notifications were cleaned, or a no-cache message when the count is zero. newInstance stores the
 * count in the arguments beside the base class's size values, and createResultView reads it back.
 * The header row starts hidden if updateHeader ran before the view was built, and bindActions
 * shows it. A listener learns whether a settings entry should appear, and one type-1 recommended
 * item is dropped from the loaded list.
 */
package com.zenretec.ui.notifyclean;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.app.core.NotificationCleanManager;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotifyCleanOverFragment extends DefaultCleanOverFragment {
    private static final String CLEAN_COUNT_KEY = "key_clean_count";
    private LinearLayout headRootView;
    private boolean headVisible = true;
    private OnShowListener showListener;

    @Override
    protected String getStatisticType() {
        return "notificationClean";
    }

    public static NotifyCleanOverFragment newInstance(long cleanCount, long cleanSize) {
        NotifyCleanOverFragment fragment = new NotifyCleanOverFragment();
        // buildArgs gets 0 as its first value; the count travels separately under CLEAN_COUNT_KEY.
        Bundle args = fragment.buildArgs(0, cleanSize);
        args.putLong(CLEAN_COUNT_KEY, cleanCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createResultView() {
        long cleanCount = 0;
        if(getArguments() != null) {
            cleanCount = getArguments().getLong(CLEAN_COUNT_KEY);
        }
        View resultView = LayoutInflater.from(getActivity())
                .inflate(R.layout.common_clean_over_result, headContainer, false);
        TextView descTv = resultView.findViewById(R.id.tv_clean_desc);
        headRootView = resultView.findViewById(R.id.head_root_view);
        // headVisible is false once updateHeader has run, so the row stays hidden until
        // bindActions shows it.
        headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
        View bottomCornerView = resultView.findViewById(R.id.fl_corner_decorate);
        if(bottomCornerView != null) {
            bottomCornerView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
        }
        // True only when notification access is enabled and the service reports cleanSuppressed.
        boolean showSetting = NotificationCleanManager.isNotificationAccessEnabled() ? NotificationCleanService.cleanSuppressed : false;
        if(showListener != null) {
            showListener.onShowSetting(showSetting);
        }
        if (cleanCount > 0) {
            try {
                // Any exception from formatting or HTML parsing is swallowed, and the text stays
                // as inflated.
                descTv.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, cleanCount)));
            } catch (Exception ignored) {
            }
        } else {
            descTv.setText(R.string.notification_clean_no_cache);
        }
        return resultView;
    }

    @Override
    protected String getPageTitle() {
        return "通知栏清理";
    }

    @Override
    protected void onItemsLoaded(List<RecommendToolItem> cleanItems) {
        // Removes, in place, the first item whose type is 1; later type-1 items stay in the list.
        if(CollectionUtils.isEmpty(cleanItems)) {
            return;
        }
        Iterator<RecommendToolItem> iterator = cleanItems.iterator();
        while(iterator.hasNext()) {
            RecommendToolItem item = iterator.next();
            if(item != null && 1 == item.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void updateHeader() {
        //隐藏header
        headVisible = false;
    }

    @Override
    public void bindActions() {
        // Shows the header row and refreshes the views, but only while the fragment is added and
        // the view has been built.
        if (isAdded() && headRootView != null) {
            headRootView.setVisibility(View.VISIBLE);
            updateViews();
        }
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // On creation, posts a selected item labelled with the same statistic type to the default
       // event bus.
       SelectableItem selectableItem = new SelectableItem();
       selectableItem.label = "notificationClean";
       selectableItem.selected = true;
       EventBus.getDefault().post(selectableItem);
    }

    public interface OnShowListener {
        void onShowSetting(boolean show);
    }
}
