/*
 * Shows one tool recommendation as a banner: the row layout is inflated at construction, and an
 * item's title, tip, action label, icon and optional score are bound into it. A tap anywhere on
 * the row opens the item's route. When a statistic type is set, showing and clicking each send an
 * event for the clean-finish page's recommend position. setStatisticType must therefore be called
 * before show or showWithAnimation for the show event to be logged. The last shown item is kept in
 * currentInfo, and that item is what a click acts on.
 */
package com.zenretec.ui.dumpclean.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.ActivityRouter;
import com.app.core.RecommendToolItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/**
 * .功能简述
 * 清理完成页的工具推荐banner
 */
public class ToolRecommendView extends FrameLayout implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView actionView;
    private TextView scoreView;
    private RelativeLayout actionLayout;
    /**
     * Set by the most recent show call; while it is null, clicks do nothing.
     */
    private RecommendToolItem currentInfo;
    /**
     * A null or empty value turns off all statistic events from this view.
     */
    private String statisticType;

    public ToolRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public ToolRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Clears existing children so the view holds only the single inflated row.
        removeAllViews();
        // Inflating without a parent means the layout_ attributes on the XML root are not applied;
        // the row is then added with this FrameLayout's default parameters.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_recommend_line, null);
        addView(inflate);
        actionView = inflate.findViewById(R.id.tv_action);
        titleView = inflate.findViewById(R.id.tv_title);
        descView = inflate.findViewById(R.id.tv_desc);
        iconView = inflate.findViewById(R.id.img_icon);
        actionLayout = inflate.findViewById(R.id.rl_action);
        scoreView = inflate.findViewById(R.id.tv_score);
        actionLayout.setOnClickListener(this);
        // Taps on the row are forwarded to the action area, so both reach onClick with the
        // rl_action id and share one routing and statistic path.
        inflate.setOnClickListener(this :: onContainerClick);
    }

    private void onContainerClick(View view) {
        actionLayout.performClick();
    }

    @SuppressLint("SetTextI18n")
    private boolean bindData(RecommendToolItem info) {
        if (info == null) {
            return false;
        }
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
        }
        if (descView != null) {
            descView.setText(TextUtils.isEmpty(info.tip) ? "" : info.tip);
        }
        if (actionView != null) {
            actionView.setText(info.action);
        }
        if (iconView != null) {
            iconView.setImageResource(info.iconRes);
        }
        if (scoreView != null) {
            // A positive score shows, for example, "+5分" for score 5; a score of zero or below
            // hides the score view.
            if (info.score > 0) {
                scoreView.setVisibility(VISIBLE);
                scoreView.setText("+" + info.score + "分");
            } else {
                scoreView.setVisibility(GONE);
            }
        }
        return true;

    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Returns true only when the scale animation is actually started on the action area. If that
     * area already has an animation, the banner is still bound and shown, but the new animation is
     * skipped and false is returned.
     */
    public boolean showWithAnimation(RecommendToolItem info, ScaleAnimation animation) {
        if (info == null) {
            return false;
        }
        this.currentInfo = info;
        if (bindData(info)) {
            setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(statisticType)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType(statisticType)
                        .setPageName("cleanFinish")
                        .setPosition("recommend")
                        .build());
            }
            if (actionLayout != null && actionLayout.getAnimation() == null) {
                actionLayout.startAnimation(animation);
                return true;
            }
        } else {
            setVisibility(View.GONE);
            if (actionLayout != null && actionLayout.getAnimation() != null ) {
                actionLayout.clearAnimation();
            }
        }
        return false;
    }

    /**
     * Same binding and show event as showWithAnimation, without any animation or return value.
     */
    public void show(RecommendToolItem info) {
        if (info == null) {
            return;
        }
        this.currentInfo = info;
        if (bindData(info)) {
            setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(statisticType)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType(statisticType)
                        .setPageName("cleanFinish")
                        .setPosition("recommend")
                        .build());
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the action area is handled here; the container reaches this branch through
        // performClick.
        if (view.getId() == R.id.rl_action) {
            if (this.currentInfo == null) {
                return;
            }
            // The route is opened before the host Activity is finished, and the click event is
            // sent after both; finishing is skipped when the context is not an Activity.
            ActivityRouter.getInstance().openRouteDefault(getContext(), currentInfo.type);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            if (!TextUtils.isEmpty(statisticType)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType(statisticType)
                        .setPageName("cleanFinish")
                        .setPosition("recommend")
                        .build());
            }
        }
    }

    public void setStatisticType(String statisticType) {
        this.statisticType = statisticType;
    }
}
