/*
 * Drives the speed-up page. On the first resume, the dashboard runs a scan animation while four
 * rows (speed, ad, memory, lag) show a scanning state. When the scan ends, the rows show their
 * percentage gains and the button offers a speed-up. A click passes a VIP check, adds speedPercent
 * to totalSize and starts clean phase 0. The end of each phase adds the next row's percent and
 * starts the next phase, and the end of phase 3 opens DeepOptimizeActivity as completed and
 * finishes the host. The background image follows dashboard progress, and the static pageState
 * moves from "scan" to "finish" to "mid" for the activity's events.
 */
package com.zenretec.ui.home.speed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.ActivityUtils3;
import com.app.core.CleanScoreManager;
import com.app.core.DeepLinkRouter;
import com.app.core.SpeedInfo;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.deepclean.DeepOptimizeActivity;
import com.zenretec.ui.deepclean.view.OptimizeDashboard;
import com.zenretec.ui.deepclean.view.OptimizeItemView;

/**
 * 加速模块Fragment
 */
public class SpeedupFragment extends BaseFragment {

    /**
     * Integer tags stored on the button; onButtonClick picks its action by comparing the tag with
     * these.
     */
    private static final int TAG_SPEED_UP = 1;
    private static final int TAG_RETRY = 2;

    private OptimizeDashboard dashboard;
    private OptimizeItemView speedItem;
    private OptimizeItemView adItem;
    private OptimizeItemView oomItem;
    private OptimizeItemView lagItem;
    private TextView button;
    private ImageView background;
    private TextView tipText;
    private FrameLayout adContainer;
    /**
     * Makes the scan start only on the first resume of this instance, not on every later return to
     * the foreground.
     */
    private boolean firstResume = true;

    /**
     * Holds the row labels and percentages plus totalSize, the running dashboard value that each
     * clean phase increases.
     */
    private SpeedInfo speedInfo;
    /**
     * Static, so its value is shared by every instance and read by SpeedupActivity. It is reset to
     * "scan" each time a view is created.
     */
    public static String pageState = "scan";

    public static SpeedupFragment newInstance() {
        return new SpeedupFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_speedup, container, false);
        // This must run before initViews, because initViews reads names, descriptions and sizes
        // from speedInfo.
        initSpeedInfo();
        initViews(root);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("speed")
                .setType("scan")
                .build());
        pageState = "scan";
        return root;
    }

    private void initSpeedInfo() {
        speedInfo = SpeedInfo.create();
    }

    private void initViews(View root) {
        // A null root leaves every view field null. The listeners and resetAnimations check for
        // that before touching the rows.
        if (root == null) return;

        adContainer = root.findViewById(R.id.adContainer);
        background = root.findViewById(R.id.bg);
        dashboard = root.findViewById(R.id.dashboard);
        tipText = root.findViewById(R.id.tv_tip);
        speedItem = root.findViewById(R.id.ov_speed_up);
        adItem = root.findViewById(R.id.ov_ad_speed_up);
        oomItem = root.findViewById(R.id.ov_oom_speed_up);
        lagItem = root.findViewById(R.id.ov_lag_speed_up);
        button = root.findViewById(R.id.btn);

        //----------------------加速状态---------------------------
        speedItem.setName(speedInfo.speedName);
        speedItem.setDes(speedInfo.des);
        speedItem.setIcons(R.drawable.speed_ic_speed, R.drawable.speed_ic_speed_finish);
        speedItem.setTag("原手机加速", true);
        speedItem.hideTopLine();
        //----------------------加速状态---------------------------

        //----------------------清理广告---------------------------
        adItem.setName(speedInfo.adName);
        adItem.setDes(speedInfo.des);
        adItem.setIcons(R.drawable.speed_ic_ad, R.drawable.speed_ic_ad_finish);

        //----------------------清理无用内存---------------------------
        oomItem.setName(speedInfo.oomName);
        oomItem.setDes(speedInfo.des);
        oomItem.setTag("新", false);
        oomItem.setIcons(R.drawable.speed_ic_deletet, R.drawable.speed_ic_deletet_finish);

        //----------------------清理卡顿---------------------------
        lagItem.setName(speedInfo.lagName);
        lagItem.setDes(speedInfo.des);
        lagItem.setTag("新", false);
        lagItem.setIcons(R.drawable.speed_ic_kaman, R.drawable.speed_ic_kaman_finish);
        lagItem.hideBottomLine();

        tipText.setText(speedInfo.initialTip);
        // The button stays hidden until scanFinish makes it visible with the speed-up tag.
        button.setVisibility(View.GONE);

        bindDashboardListeners();

        // Seeds the dashboard with the starting totalSize; the clean phases later add row
        // percentages to this value.
        dashboard.setSize(speedInfo.totalSize);

        button.setOnClickListener(this::onButtonClick);
    }

    private void bindDashboardListeners() {
        dashboard.setScanAnimStatusListener(new OptimizeDashboard.ScanAnimStatusListener() {
            @Override
            public void upDateBg(int endSize) {
                // Both listeners route background changes here, so the image tracks the value the
                // dashboard reports, such as an endSize of 120 selecting yellow.
                setBackgroundByProgress(endSize);
            }

            @Override
            public void scanFinish() {
                // Each row switches from scanning to its result, shown with a plus sign. For
                // example, an adPercent of 12 displays as "+12%".
                if (speedItem != null && adItem != null && oomItem != null && lagItem != null) {
                    speedItem.showDefaultState(speedInfo.speedLabel, "+" + speedInfo.speedPercent + "%");
                    adItem.showDefaultState(speedInfo.adLabel, "+" + speedInfo.adPercent + "%");
                    oomItem.showDefaultState(speedInfo.oomLabel, "+" + speedInfo.oomPercent + "%");
                    lagItem.showDefaultState(speedInfo.lagLabel, "+" + speedInfo.lagPercent + "%");
                }

                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                    button.setText("立即加速");
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
                    // Tagging the button TAG_SPEED_UP makes the next click start speedUp.
                    button.setTag(TAG_SPEED_UP);
                }

                if (tipText != null) {
                    tipText.setText(speedInfo.finishedTip);
                }

                pageState = "finish";
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("speed")
                        .setType("finish")
                        .build());
            }
        });

        dashboard.setCleanAnimListener(new OptimizeDashboard.CleanAnimStatusListener() {
            @Override
            public void onAnimStart(int cleanType) {
                // cleanType 0–3 maps in order to the speed, ad, memory and lag rows; any other
                // value is ignored.
                switch (cleanType) {
                    case 0:
                        if (speedItem != null) {
                            speedItem.showProgressState(speedInfo.progressText, "+" + speedInfo.speedPercent + "%");
                        }
                        break;
                    case 1:
                        if (adItem != null) {
                            adItem.showProgressState(speedInfo.progressText, "+" + speedInfo.adPercent + "%");
                        }
                        break;
                    case 2:
                        if (oomItem != null) {
                            oomItem.showProgressState(speedInfo.progressText, "+" + speedInfo.oomPercent + "%");
                        }
                        break;
                    case 3:
                        if (lagItem != null) {
                            lagItem.showProgressState(speedInfo.progressText, "+" + speedInfo.lagPercent + "%");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimEnd(int cleanType) {
                // Each phase end starts the next phase with a larger target. For example, with
                // speedPercent 20 and adPercent 15 from a start of 60, phase 0 runs to 80, then
                // phase 1 runs to 95. If the next row's view is missing, no further phase starts.
                switch (cleanType) {
                    case 0:
                        if (adItem != null) {
                            speedInfo.totalSize += speedInfo.adPercent;
                            dashboard.startProgressAnimation(speedInfo.totalSize, 1);
                        }
                        break;
                    case 1:
                        if (oomItem != null) {
                            speedInfo.totalSize += speedInfo.oomPercent;
                            dashboard.startProgressAnimation(speedInfo.totalSize, 2);
                        }
                        break;
                    case 2:
                        if (lagItem != null) {
                            speedInfo.totalSize += speedInfo.lagPercent;
                            dashboard.startProgressAnimation(speedInfo.totalSize, 3);
                        }
                        break;
                    case 3:
                        if (dashboard != null) {
                            dashboard.playLottieAnimations(false);
                        }
                        // Only the last phase ending leads here, so the completed flag is passed
                        // as true.
                        navigateToDeepOptimize(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProgress(int cleanType, int progress) {
                // Forwards the dashboard's progress for the active phase to the matching row's own
                // progress display.
                switch (cleanType) {
                    case 0:
                        if (speedItem != null) {
                            speedItem.setProgress(progress);
                        }
                        break;
                    case 1:
                        if (adItem != null) {
                            adItem.setProgress(progress);
                        }
                        break;
                    case 2:
                        if (oomItem != null) {
                            oomItem.setProgress(progress);
                        }
                        break;
                    case 3:
                        if (lagItem != null) {
                            lagItem.setProgress(progress);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void upDateBg(int endSize) {
                setBackgroundByProgress(endSize);
            }
        });
    }

    private void onButtonClick(View view) {
        // The click is ignored when no tag is set. Otherwise the tag is unboxed as an Integer.
        if (view == null || view.getTag() == null) return;
        int tag = (int) view.getTag();
        if (tag == TAG_SPEED_UP) {
            // If the VIP check fails, nothing changes and the button stays visible for another
            // try.
            if (!DeepLinkRouter.checkVip(this.getClass().getSimpleName())) {
                return;
            }
            // Hiding the button before starting prevents a second click from launching the chain
            // again mid-run.
            button.setVisibility(View.GONE);
            speedUp();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("speed")
                    .setType("finish")
                    .build());
        } else if (tag == TAG_RETRY) {
            // This branch restyles the button, then leaves for DeepOptimizeActivity with completed
            // false and logs a "cancel" event at the "mid" stage.
            button.setText("重新加速");
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.bg_rect_all_20_c_g_b);
            navigateToDeepOptimize(false);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("cancel")
                    .setPageName("speed")
                    .setType("mid")
                    .build());
        }
    }

    /**
     * 执行加速
     */
    private void speedUp() {
        // Schedules the score update before the animation chain starts.
        CleanScoreManager.getInstance().scheduleScoreUpdate();
        speedInfo.totalSize += speedInfo.speedPercent;
        // Starting phase 0 begins the chain that onAnimEnd carries through phase 3.
        dashboard.startProgressAnimation(speedInfo.totalSize, 0);
        pageState = "mid";
    }

    private void resetAnimations() {
        // This runs from a delayed post, so it first checks that the fragment is still attached
        // and every view was found.
        if (!isAdded() || dashboard == null || speedItem == null || adItem == null || oomItem == null || lagItem == null) return;
        dashboard.startScanAnimation();
        speedItem.showScanningState();
        adItem.showScanningState();
        oomItem.showScanningState();
        lagItem.showScanningState();
    }

    /**
     * 根据进度设置背景图片
     * @param progress 进度值
     */
    private void setBackgroundByProgress(int progress) {
        // Bands are under 50 red, 50–99 orange, 100–149 yellow, and 150 or more blue. For example,
        // a progress of 95 selects orange.
        if (progress < 50) {
            background.setBackgroundResource(R.drawable.bg_optimize_red);
        } else if (progress < 100) {
            background.setBackgroundResource(R.drawable.bg_optimize_orange);
        } else if (progress < 150) {
            background.setBackgroundResource(R.drawable.bg_optimize_yellow);
        } else {
            background.setBackgroundResource(R.drawable.bg_optimize_blue);
        }
    }

    public void navigateToDeepOptimize(boolean completed) {
        // Navigation can be triggered from an animation callback after the fragment has gone away,
        // so each guard returns quietly when there is no usable activity.
        if (!isAdded()) {
            return;
        }
        if (isActivityDestroyed()) {
            return;
        }
        Activity activity = getActivity();
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return;
        }
        try {
            Intent intent = new Intent(activity, DeepOptimizeActivity.class);
            intent.putExtra("clean_completed", completed);
            startActivity(intent);
            // Zero transitions before and after finish make the switch to DeepOptimizeActivity
            // appear without animation.
            activity.overridePendingTransition(0, 0);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dashboard and stops each row's animation when the fragment is destroyed;
        // each call is skipped if that view was never found.
        if (dashboard != null) {
            dashboard.release();
        }
        if (speedItem != null) {
            speedItem.stopAnimation();
        }
        if (adItem != null) {
            adItem.stopAnimation();
        }
        if (oomItem != null) {
            oomItem.stopAnimation();
        }
        if (lagItem != null) {
            lagItem.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes return here, so the scan is not restarted after the user comes back to the
        // page.
        if (!firstResume) return;
        firstResume = false;
        // The scan starts 100 ms later through the dashboard's message queue; resetAnimations
        // checks attachment again when the delayed call runs.
        dashboard.postDelayed(this::resetAnimations, 100);
    }
}
