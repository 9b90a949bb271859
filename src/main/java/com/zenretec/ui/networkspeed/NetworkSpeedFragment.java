/*
 * Runs a network speed test screen and the acceleration flow that follows it, acting as the view
 * that a NetworkSpeedController drives through the SpeedView callbacks. onCreateView inflates the
 * layout once and binds the views. It resets them to placeholders and posts startTest 300 ms
 * ahead, and only then creates the controller. Each test callback swaps a spinner for its result
 * text and feeds the dashboard. After the upload result, the single bottom button offers
 * acceleration, which leads to showCleanAnim, per-item list updates and, on optCompleted, a child
 * result fragment that slides up from the screen bottom.
 */
package com.zenretec.ui.networkspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.DeepLinkRouter;
import com.app.core.DisplayUtils;
import com.app.core.NetworkSpeedController;
import com.app.core.NetworkUtil;
import com.app.core.ScreenUtils;
import com.app.core.SpeedStatus;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.networkspeed.speed.adapter.SpeedOptAdapter;
import com.zenretec.ui.widget.NetSpeedDashboard;
import com.zenretec.ui.widget.TitleBar;

/**
 * Most callbacks that touch views first return when ActivityUtils3 reports the host activity
 * invalid. showCleanAnim, showReStart and stopSpeedTest skip that check and rely on null checks or
 * none.
 */
public class NetworkSpeedFragment extends BaseFragment implements SpeedView {

    // ============================================================
    // 按钮状态常量
    // ============================================================

    private static final int STATE_ACCELERATE = 1; // 显示"一键加速"
    /**
     * updateActionButton stores the value as the button tag. Any value other than STATE_ACCELERATE
     * or STATE_RESTART falls into this cancel branch through the switch default.
     */
    private static final int STATE_CANCEL     = 2; // 显示"取消本次操作"
    private static final int STATE_RESTART    = 3; // 显示"重新开始"

    /**
     * The result fragment is added to the child fragment manager under this tag.
     * showScanOverResult looks the tag up so it can remove an earlier instance in the same
     * transaction that adds the new one.
     */
    private static final String FRAGMENT_TAG = "net_work_speed_fragment";

    // ============================================================
    // 视图引用
    // ============================================================

    private View               rootView;

    /**
     * 顶部标题栏。
     * 加速完成（optCompleted）时背景换成蓝色。
     */
    private TitleBar           titleBar;

    // 加载动画View
    // 展示网络延迟测试进度
    private LoadingAnimImageView delayLoading;
    // 展示下行速度测试进度
    private LoadingAnimImageView downSpeedLoading;
    // 展示上行速度测试进度
    private LoadingAnimImageView upSpeedLoading;

    // 延迟结果
    private TextView delayText;
    // 下行速度结果（含单位）
    private TextView downSpeedText;
    // 上行速度结果（含单位）
    private TextView upSpeedText;

    // ============================================================
    // 按钮
    // ============================================================

    // 底部按钮，承载三种状态切换：一键加速 / 重新开始 / 取消本次操作
    private TextView actionButton;

    /**
     * Receives live speed values, the network type and numeric states. Its formatSpeed also
     * supplies the value and unit strings that the result texts use.
     */
    private NetSpeedDashboard dashboard;

    // ============================================================
    // 加速过程容器
    // ============================================================

    // 测速扫描布局，结果页滑入结束后隐藏
    private View       scanLayout;

    // 结果页容器，加速完成后承载结果 Fragment 并从屏幕底部滑入
    private View       scanOverLayout;

    /**
     * 加速页面容器
     */
    private View        speedTestLayout;

    /**
     * 仪表盘容器
     */
    private View        speedLayout;

    /**
     * 加速列表
     */
    private RecyclerView    optList;
    /**
     * initViews builds this with the application context. updateOptView forwards each SpeedStatus
     * to it and skips the call while it is still null.
     */
    private SpeedOptAdapter optAdapter;

    // ============================================================
    // Presenter
    // ============================================================
    private NetworkSpeedController presenter;

    // ============================================================
    // 动画
    // ============================================================

    private ValueAnimator topMarginAnimator;

    // ============================================================
    // 工厂方法
    // ============================================================

    public static NetworkSpeedFragment newInstance() {
        NetworkSpeedFragment fragment = new NetworkSpeedFragment();
        // The fragment is given an empty arguments bundle, and nothing in this class reads it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // Only delegates to the base class; all view setup happens in onCreateView instead.
        super.onLazyLoad(inflater, rootView, savedInstanceState);
    }

    // ============================================================
    // 初始化视图
    // ============================================================
    private void initViews() {
        // Without an inflated layout there is nothing to bind, and every later step depends on the
        // findViewById results below.
        if (rootView == null) {
            return;
        }

        titleBar        = rootView.findViewById(R.id.title_bar_layout);

        // 三个加载动画 View
        delayLoading      = rootView.findViewById(R.id.progress_net_delay);
        downSpeedLoading  = rootView.findViewById(R.id.progress_net_speed_down);
        upSpeedLoading    = rootView.findViewById(R.id.progress_net_speed_up);

        // 三个结果 TextView
        delayText     = rootView.findViewById(R.id.tv_net_delay);
        downSpeedText = rootView.findViewById(R.id.tv_speed_down);
        upSpeedText   = rootView.findViewById(R.id.tv_speed_up);

        dashboard = rootView.findViewById(R.id.net_speed_dashboard);

        // 底部按钮
        actionButton      = rootView.findViewById(R.id.tv_btn);


        // 扫描布局与结果页容器
        scanLayout        = rootView.findViewById(R.id.ll_speed_scan);
        scanOverLayout    = rootView.findViewById(R.id.ll_scan_over);

        // 加速页面
        speedTestLayout   = rootView.findViewById(R.id.fl_speed_test);

        // 仪表盘页面
        speedLayout       = rootView.findViewById(R.id.ll_speed);

        // 初始化加速项列表
        optList = rootView.findViewById(R.id.speed_opt_list);
        // Both the layout manager and the adapter are built from the application-wide context
        // returned by AppContextHolder, not from the fragment's own context.
        optList.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
        optAdapter = new SpeedOptAdapter(AppContextHolder.getContext());
        optList.setAdapter(optAdapter);

        // resetSpeedViews dereferences the loading views, texts, button and dashboard without null
        // checks, so it must run after all of them are bound.
        resetSpeedViews();

        // The view's handler runs startTest 300 ms later on the main thread. onCreateView assigns
        // presenter right after initViews returns, so on first creation the presenter exists when
        // the test starts. A direct call here would meet a null presenter and do nothing.
        delayLoading.postDelayed(this::startTest, 300);
    }

    // ============================================================
    // 按钮：各状态的事件
    // ============================================================


    // 一键加速按钮点击
    private void onAccelerateClick(View view) {
        // The VIP check receives the simple class name. When it fails, the click ends here, and
        // neither the controller request nor the statistic event is sent.
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
            return;
        }

        if (presenter != null) {
            presenter.showCleanAnimation();
        }
        // 上报统计事件
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("netAccelerationDeatil")
                .setType("netAcceleration")
                .setPosition("quickClean")
                .build());
    }

    /**
     * Called only through the delayed post in initViews. A null presenter makes it a no-op, so no
     * test runs.
     */
    private void startTest() {
        if (presenter != null) {
            presenter.startAllTests();
        }
    }

    /**
     * Installed as the click listener only in the restart state, which stopSpeedTest sets.
     */
    private void onRestartClick(View view) {
        if (presenter != null) {
            presenter.restart();
        }
    }

    /**
     * Installed in the cancel state that resetSpeedViews sets. The stop itself is delegated to the
     * controller, and stopSpeedTest performs the switch to the restart button.
     */
    private void onCancelClick(View view) {
        if (presenter != null) {
            presenter.stop();
        }
    }


    /**
     * 把动画当前值(dp)设为加速页面容器的 topMargin。
     *
     * <p>由 {@link #showCleanAnim()} 中的 ValueAnimator 更新回调触发，值从 85dp 变为 0。
     *
     * @param animator 动画对象（来自 addUpdateListener 回调）
     */
    private void updateTopMargin(ValueAnimator animator) {
        if (animator != null) {
            // The animator is built with ofInt, so the animated value is an Integer in dp. For
            // example, 85 becomes DisplayUtils.dpToPx(85) pixels, and the final value 0 removes
            // the margin entirely.
            int value = (int) animator.getAnimatedValue();

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) speedTestLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = DisplayUtils.dpToPx(value);
                // Passing the params back through setLayoutParams is what requests a new layout.
                // Changing topMargin on the object alone would not move the view.
                speedTestLayout.setLayoutParams(layoutParams);
            }
        }
    }

    // ============================================================
    // 按钮：状态切换
    // ============================================================

    /**
     * 根据不同状态切换底部按钮的文字、颜色与点击逻辑。
     *
     * @param state 按钮状态，使用 {@link #STATE_ACCELERATE}、
     *              {@link #STATE_CANCEL} 或 {@link #STATE_RESTART}
     */
    private void updateActionButton(int state) {
        // The tag records the current state on the view. Each branch replaces the previous click
        // listener, so only one handler is active at a time.
        actionButton.setTag(state);

        switch (state) {
            case STATE_ACCELERATE:
                // 一键加速：白色背景 + 蓝色文字
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white);
                actionButton.setTextColor(Color.parseColor("#0c99fe"));
                actionButton.setText("\u4e00\u952e\u52a0\u901f");
                actionButton.setOnClickListener(this::onAccelerateClick);
                break;

            case STATE_RESTART:
                // 重新开始：白色背景 + 蓝色文字
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white);
                actionButton.setTextColor(Color.parseColor("#0c99fe"));
                actionButton.setText("\u91cd\u65b0\u5f00\u59cb");
                actionButton.setOnClickListener(this::onRestartClick);
                break;

            case STATE_CANCEL:
            // default shares the cancel branch, so an unrecognised state still produces a button
            // that stops the test.
            default:
                // 取消本次操作：白色描边空心背景 + 白色文字
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white_hollow);
                actionButton.setTextColor(Color.WHITE);
                actionButton.setText("\u53d6\u6d88\u672c\u6b21\u64cd\u4f5c");
                actionButton.setOnClickListener(this::onCancelClick);
                break;
        }
    }


    // ============================================================
    // SpeedView 回调：速度测试开始（显示 Loading 动画）
    // ============================================================

    /**
     * 延迟测试开始：显示 spinner，隐藏结果 TextView。
     */
    @Override
    public void networkDelayStart() {
        // Returns without touching any view when the host activity is reported invalid.
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        delayLoading.setVisibility(View.VISIBLE);
        delayText.setVisibility(View.GONE);
        delayLoading.startAnim();
    }

    /**
     * 下行速度测试开始：显示 spinner，隐藏结果 TextView，更新 Dashboard 状态。
     */
    @Override
    public void networkDownSpeedStart() {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        downSpeedLoading.setVisibility(View.VISIBLE);
        downSpeedText.setVisibility(View.GONE);
        downSpeedLoading.startAnim();

        // Of the three start callbacks, only this one changes the dashboard state, passing 2.
        // showCleanAnim later passes 1.
        dashboard.setState(2);
    }

    /**
     * 上行速度测试开始：显示 spinner，隐藏结果 TextView。
     */
    @Override
    public void networkUpSpeedStart() {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        upSpeedLoading.setVisibility(View.VISIBLE);
        upSpeedText.setVisibility(View.GONE);
        upSpeedLoading.startAnim();
    }

    // ============================================================
    // Fragment 生命周期
    // ============================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field. If the view is created again, the same hierarchy
        // is returned, and initViews rebinds and resets it instead of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_network_speed, container, false);
        }

        // Binding happens before the presenter is created. The posted startTest in initViews is
        // what bridges that order.
        initViews();

        // 创建 Presenter（Controller）
        presenter = new NetworkSpeedController(this);

        //发送展示事件
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("netAcceleration")
                .setPageName("netAccelerationDeatil")
                .build());

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放 Presenter 资源
        if (presenter != null) {
            presenter.release();
        }
        // 取消动画
        if (topMarginAnimator != null) {
            // Cancelling stops further update callbacks that would write layout params on
            // speedTestLayout. Nulling the field means the next showCleanAnim starts from a fresh
            // animator.
            topMarginAnimator.cancel();
            topMarginAnimator = null;
        }
        if (dashboard != null) {
            dashboard.stopAnimations();
        }
    }

    // ============================================================
    // SpeedView 回调
    // ============================================================

    /**
     * 更新加速项的状态。
     */
    @Override
    public void updateOptView(SpeedStatus opt) {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        if (optAdapter != null) {
            // Each SpeedStatus goes straight to the adapter, which decides how the matching list
            // row changes.
            optAdapter.setSpeedStatus(opt);
        }
    }


    /**
     * 全部加速项完成：显示结果页。
     */
    @Override
    public void optCompleted() {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        // The activity check above keeps the child fragment transaction from running against an
        // invalid host.
        showScanOverResult();
    }


    /**
     * 加速动画：加速页面容器上移，隐藏仪表盘和按钮，显示加速列表并开始第一个加速项。
     */
    @Override
    public void showCleanAnim() {
        // 取消可能已存在的动画，避免重复触发
        if (topMarginAnimator != null) {
            // Cancelling the earlier animator stops its frame updates before a new one replaces it
            // in the field.
            topMarginAnimator.cancel();
        }

        // 通过 ValueAnimator 实现 85dp -> 0dp 动画
        // 视觉：speedTestLayout 内容整体向上滑动 85dp
        topMarginAnimator = ValueAnimator.ofInt(85, 0);
        // Each frame calls updateTopMargin, which converts the dp value to pixels for
        // speedTestLayout. Over 200 ms the margin goes from 85 dp to 0 dp.
        topMarginAnimator.addUpdateListener(this::updateTopMargin);
        topMarginAnimator.setDuration(200);

        topMarginAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 动画开始时：设置仪表盘状态、隐藏仪表盘和按钮、展示加速列表
                if (dashboard != null) {
                    dashboard.setState(1);
                }
                // The three visibility changes happen together only when all three views are
                // bound. If any of them is null, none changes.
                if (null != speedLayout && null != actionButton && null != optList) {
                    speedLayout.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    optList.setVisibility(View.VISIBLE);
                }
                if (presenter != null) {
                    // The first acceleration item starts as the animation begins, not when it
                    // ends. List updates can therefore arrive while the container is still
                    // sliding.
                    presenter.startFirstOpt();
                }
            }

            // Nothing happens on end or cancel. A cancelled run still leaves the list shown and
            // the first item started.
            @Override
            public void onAnimationEnd(Animator animation) {}

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        topMarginAnimator.start();
    }

    /**
     * 网络延迟测试完成（单位 ms），由 Presenter 回调。
     * 去掉 Loading、显示延迟值。
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkDelay(int delay) {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        delayLoading.setVisibility(View.GONE);
        delayText.setVisibility(View.VISIBLE);
        delayLoading.stopAnim();
        // The text is the integer followed by the millisecond unit string from resources. For
        // example, 35 is shown as 35 directly joined to that unit.
        delayText.setText(delay + AppContextHolder.getContext().getString(R.string.time_unit_ms));
    }

    /**
     * 下行速度更新：仪表盘显示当前值。
     */
    @Override
    public void showNetworkDownSpeed(long downSpeed) {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        // Intermediate values only move the dashboard. The text stays hidden behind the spinner
        // until the completed callback arrives.
        dashboard.updateSpeed(downSpeed);
    }

    /**
     * 下行速度测试完成：显示结果（Loading -> TextView）、更新 Dashboard 到最终值。
     *
     * @param downSpeed 下行速度
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkDownSpeedCompleted(long downSpeed) {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        downSpeedLoading.setVisibility(View.GONE);
        downSpeedText.setVisibility(View.VISIBLE);
        downSpeedLoading.stopAnim();
        // 使用仪表盘的 [value, unit] 格式化
        String[] downFmt = dashboard.formatSpeed(downSpeed);
        // [0] 为数值，[1] 为单位，直接拼接
        downSpeedText.setText(downFmt[0] + downFmt[1]);

        // 仪表盘显示最终速度
        dashboard.updateSpeed(downSpeed);

        if (presenter != null) {
            // Control goes back to the controller only after the download result is on screen, so
            // the next stage follows this display.
            presenter.postUpSpeedCompleted();
        }
    }

    /**
     * 上行速度更新：仪表盘显示当前值。
     */
    @Override
    public void showNetworkUpSpeed(long upSpeed) {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        // Like the download stream, live upload values reach only the dashboard, while the upload
        // text stays hidden.
        dashboard.updateSpeed(upSpeed);
    }

    /**
     * 上行速度测试完成：显示结果 & 切换按钮为 一键加速。
     *
     * @param upSpeed 上行速度
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkUpSpeedCompleted(long upSpeed) {
        if (ActivityUtils3.isActivityInvalid(getActivity())) {
            return;
        }

        upSpeedLoading.setVisibility(View.GONE);
        upSpeedText.setVisibility(View.VISIBLE);
        upSpeedLoading.stopAnim();
        // 使用仪表盘的 [value, unit] 格式化
        String[] upFmt = dashboard.formatSpeed(upSpeed);
        // Formatted the same way as the download result, from the dashboard's two-element array.
        upSpeedText.setText(upFmt[0] + upFmt[1]);
        // 上行完成后，展示加速按钮
        updateActionButton(STATE_ACCELERATE);

        //发送展示事件
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("netAccelerationDeatil")
                .setType("netAcceleration")
                .setPosition("quickClean")
                .build());

    }

    @Override
    public void showReStart() {
        // Only resets the views. Unlike initViews, it posts no startTest, so starting the next run
        // is left to the caller.
        resetSpeedViews();
    }

    /**
     * 重置速度测试页面
     *
     * <ul>
     *   <li>重置底部按钮为"取消本次操作"状态</li>
     *   <li>隐藏三个 LoadingAnimImageView（spinner）</li>
     *   <li>显示三个 TextView（恢复为占位符 "--"）</li>
     *   <li>重置 NetSpeedDashboard 的网络类型和速度</li>
     * </ul>
     */
    public void resetSpeedViews() {
        // The button goes back to the cancel state because a reset precedes a running test.
        updateActionButton(STATE_CANCEL);

        // 隐藏loading，显示TextView，恢复占位符
        delayLoading.setVisibility(View.GONE);
        delayText.setVisibility(View.VISIBLE);
        delayText.setText("--");
        downSpeedLoading.setVisibility(View.GONE);
        downSpeedText.setVisibility(View.VISIBLE);
        downSpeedText.setText("--");
        upSpeedLoading.setVisibility(View.GONE);
        upSpeedText.setVisibility(View.VISIBLE);
        upSpeedText.setText("--");

        // The network type is read again on every reset, so each run shows the current connection.
        // The speed needle returns to 0.
        dashboard.setNetworkType(NetworkUtil.getNetworkType());
        dashboard.updateSpeed(0);
    }

    /**
     * 停止测速。
     *
     * <p>停掉正在进行的加载动画并显示对应 TextView，
     * 然后把底部按钮切换为"重新开始"。</p>
     */
    @Override
    public void stopSpeedTest() {
        // A field whose spinner is still visible was mid-test. Its text is shown again with
        // whatever it last held, such as the placeholder if no result came. Fields that already
        // finished are left as they are.
        if (delayLoading != null && delayLoading.getVisibility() == View.VISIBLE) {
            delayText.setVisibility(View.VISIBLE);
            delayLoading.stopAnim();
            delayLoading.setVisibility(View.GONE);
        }
        if (downSpeedLoading != null && downSpeedLoading.getVisibility() == View.VISIBLE) {
            downSpeedText.setVisibility(View.VISIBLE);
            downSpeedLoading.stopAnim();
            downSpeedLoading.setVisibility(View.GONE);
        }
        if (upSpeedLoading != null && upSpeedLoading.getVisibility() == View.VISIBLE) {
            upSpeedText.setVisibility(View.VISIBLE);
            upSpeedLoading.stopAnim();
            upSpeedLoading.setVisibility(View.GONE);
        }
        // The button ends in the restart state whether or not any spinner was running.
        updateActionButton(STATE_RESTART);
    }

    // ============================================================
    // 结果页
    // ============================================================

    private void showScanOverResult() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        FragmentTransaction transaction = fm.beginTransaction();
        // The removal and the later add share one transaction, so an earlier result fragment is
        // replaced rather than stacked.
        if (fragment != null) {
            transaction.remove(fragment);
        }

        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.head_blue_gradual_start));
        }
        // The status bar is recoloured only when the host is NetworkSpeedActivity. The title bar
        // above turns blue for any host.
        if (getActivity() instanceof NetworkSpeedActivity) {
            ((NetworkSpeedActivity) getActivity()).applyStatusBarColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.head_blue_gradual_start));
        }

        // commitAllowingStateLoss lets the commit go through even after the host saved its state.
        // The child receives the controller's downSpeed field and the number 0.
        transaction.add(R.id.ll_scan_over, NetSpeedCleanOverFragment.newInstance(presenter.downSpeed, 0), FRAGMENT_TAG).commitAllowingStateLoss();
        // 从屏幕底部（translationY = 屏幕高度）动画到原始位置（translationY = 0）
        ObjectAnimator moveScan = ObjectAnimator.ofFloat(scanOverLayout, "translationY", ScreenUtils.getScreenHeight(getActivity()), 0.0f);

        // The container starts one screen height below its place and reaches translation 0 over
        // 600 ms.
        moveScan.setDuration(600);
        moveScan.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched only while the fragment is attached, so a slide that
                // starts after detachment leaves the container as it was.
                if (isAdded()) {
                    if (null != scanOverLayout) {
                        scanOverLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 动画结束后隐藏测速扫描布局
            @Override
            public void onAnimationEnd(Animator animation) {
                // The scan layout is hidden only at the end, so it stays beneath the sliding
                // result page until that page covers it.
                if (null != scanLayout) {
                    scanLayout.setVisibility(View.GONE);
                }
            }
        });
        try {
            moveScan.start();
        } catch (Throwable t) {
            // If starting the animator throws, the container is placed straight at its final
            // translation instead.
            scanOverLayout.setTranslationY(0);
        }
    }
}
