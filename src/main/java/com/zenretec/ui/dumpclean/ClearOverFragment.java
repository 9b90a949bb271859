/*
 * Base for cleaning-result fragments. It builds a page from a subclass result header, four
 * recommended-tool slots and an auto-clean guide. It reads the delete size and animation duration
 * from arguments before the shell view is built, so createResultView can use them. Content is
 * refreshed on lazy load once the view exists, and reloadOnResume runs on every resume except the
 * first. Subclasses supply the header, refresh and reload logic, and the statistic type and page
 * title.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.app.core.AppLockSettings;
import com.app.core.RecommendToolItem;
import com.app.core.DisplayUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.component.ToolRecommendView;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理完成Fragment
 */
public abstract class ClearOverFragment extends CleanOverListFragment {

    /**
     * Argument keys written by buildArgs and read in onCreateView.
     */
    protected static final String DELETE_SIZE_KEY = "bundle_key_delete_size";

    protected static final String IN_ANIM_DURATION_KEY = "bundle_key_in_anim_duration";

    public static final String SHOW_DIVIDER_KEY = "bundle_key_show_divider";

    protected long deleteSize;

    /**
     * Read from the arguments into a field; nothing shown here reads it back.
     */
    protected long inAnimDuration;

    protected FrameLayout headContainer;

    protected ViewGroup contentBody;

    /**
     * Root of fragment_clear_over, set in createContentView; refreshIfViewReady uses its null
     * state to tell whether the content has been built.
     */
    protected View rootView3;

    protected View autoCleanGuideView;

    protected List<RecommendToolItem> junkItems = new ArrayList<>();
    //首次Resume标志位，第一次为true，其余时刻为false
    private boolean firstResume = true;
    //推荐工具的view
    protected final List<ToolRecommendView> recommendViews = new ArrayList<>(4);

    /**
     * Root returned by the list base, so it wraps rootView3.
     */
    protected View fragmentView = null;

    public ClearOverFragment() {
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View view, @Nullable Bundle savedInstanceState) {
        super.onLazyLoad(inflater, view, savedInstanceState);
        // Lazy loading can happen before the view is built, so refreshContent runs only once
        // rootView3 exists.
        refreshIfViewReady();
    }

    private void refreshIfViewReady() {
        if (rootView3 == null)
            return;
        refreshContent();
    }

    protected abstract void refreshContent();

    protected abstract String getStatisticType();

    /**
     * 获取推荐工具的page title
     */
    protected abstract String getPageTitle();

    @Override
    protected View createContentView(ViewGroup container) {
        if (container == null) {
            return null;
        }
        // Inflated into the list container, which the base adds after this method returns.
        rootView3 = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_clear_over, container, false);
        bindViews(rootView3);

        // The result view is wrapped in a vertical full-width column. A null result still adds an
        // empty column to the head container.
        LinearLayout layContainer = new LinearLayout(getActivity());
        layContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layContainer.setOrientation(LinearLayout.VERTICAL);
        View result = createResultView();
        if (result != null) {
            layContainer
                    .addView(result);
        }

        headContainer.addView(layContainer);
        return rootView3;
    }

    private void bindViews(View rootView) {
        headContainer = rootView.findViewById(R.id.fl_head_container);
        contentBody = rootView.findViewById(R.id.ll_content_body);
        autoCleanGuideView = rootView.findViewById(R.id.layout_auto_clean_guide);
        // Tapping the guide hides it and starts authorization, then sends a "click" event tagged
        // "cleanFinish"/"automaticclean" with the subclass statistic type.
        autoCleanGuideView.setOnClickListener(v -> {
            hideAutoCleanGuide();
            String statisticType = getStatisticType();
            String pageName = "cleanFinish";
            String position = "automaticclean";
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType(statisticType).setPageName(pageName).setPosition(position).build());
        });
        // Slots are added in a fixed order, one to four. A missing id adds null, which the loop
        // below skips.
        recommendViews.add((ToolRecommendView) rootView.findViewById(R.id.recommend_one));
        recommendViews.add((ToolRecommendView) rootView.findViewById(R.id.recommend_two));
        recommendViews.add((ToolRecommendView) rootView.findViewById(R.id.recommend_three));
        recommendViews.add((ToolRecommendView) rootView.findViewById(R.id.recommend_four));
        //init stat data
        for (ToolRecommendView recommendView : recommendViews) {
            if (recommendView != null)
                recommendView.setStatisticType(getStatisticType());
        }
    }

    private void hideAutoCleanGuide() {
        // Marks the guide as shown before launching authorization with the flag true and the code
        // 2.
        AppLockSettings.setProtectionGuideShowed(true, null);
        //启动授权
        AutoStartAuthorizeActivity.startAuthorize(getActivity(), true, 2);
        if (autoCleanGuideView != null) {
            autoCleanGuideView.setVisibility(View.GONE);
        }
    }

    protected Bundle buildArgs(long deleteSize, long inAnimDuration) {
        Bundle bundle = new Bundle();
        bundle.putLong(DELETE_SIZE_KEY, deleteSize);
        bundle.putLong(IN_ANIM_DURATION_KEY, inAnimDuration);
        return bundle;
    }

    protected abstract View createResultView();

    /**
     * 自动清理引导可见时上移46dp
     */
    protected void applyGuideMargin() {
        // Acts only while the guide is visible. The negative 46dp top margin pulls it up over the
        // view above it; calling it again sets the same value and does not stack.
        if (autoCleanGuideView != null
                && autoCleanGuideView.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) autoCleanGuideView.getLayoutParams();
            lp.topMargin = -DisplayUtils.dpToPx(46);
            autoCleanGuideView.setLayoutParams(lp);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must come before super.onCreateView, which builds the content and calls
        // createResultView, so subclasses already see deleteSize there.
        if (null != getArguments()) {
            deleteSize = getArguments().getLong(DELETE_SIZE_KEY);
            inAnimDuration = getArguments().getLong(IN_ANIM_DURATION_KEY);
        }

        fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从其他界面回来时会调用onResume()方法,重新加载
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation, where lazy load does the refresh, so only resumes
        // after returning from other screens reload.
        if (!firstResume) {
            reloadOnResume();
        }
        firstResume = false;
    }

    protected abstract void reloadOnResume();

}
