/*
 * Drives a CPU-cooling screen through a scan animation, an optional list of running packages, a
 * clean animation and a finished panel. onCreateView binds the views and then calls checkState. If
 * cooling is due and a positive temperature was read, checkState starts the scan animation;
 * otherwise it shows the finished panel at once. When the scan ends, it either shows the package
 * list with a clean button or goes straight to the clean animation. When the clean animation ends,
 * it slides in a child CpuCoolOverFragment. The static scanStage string holds "scan", "mid" or ""
 * and is sent with title-bar click events.
 */
package com.zenretec.ui.cpucool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.NetworkUtils;
import com.app.core.PackageWhitelist;
import com.app.core.ScreenUtils;
import com.app.core.StatusBarUtils2;
import com.app.core.ThermalManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.ui.widget.TitleBar;

import java.util.List;

public class CpuCoolScanFragment extends BaseFragment {
    /**
     * Tag used to find an earlier child over fragment so that showCoolOver replaces it rather than
     * stacking a second one into the same container.
     */
    private static final String OVER_FRAGMENT_TAG = "cool_over_fragment";

    private LottieAnimationView scanAnimView;
    private LottieAnimationView cleanAnimView;
    private NumberRollTextView tempText;
    private LinearLayout scanTipLayout;
    private LinearLayout cleanTipLayout;
    private RelativeLayout coolLayout;

    private LinearLayout overLayout;
    private RecyclerViewPlus scanList;
    private CapsuleButton cleanButton;
    private SGTextView sizeText;
    private TitleBar titleBar;
    private RelativeLayout resultLayout;
    private ImageView bgImage;

    /**
     * Value returned by randomizeCpuLoad in checkState; the clean animation subtracts it from the
     * current temperature, and showCoolOver passes it to the over fragment.
     */
    private float initialTemp;
    /**
     * Static, so every instance shares it and it outlives the fragment; onTitleClick reads
     * whatever value is current at the moment of the click.
     */
    private static String scanStage = "";

    /**
     * Goes back through the activity first, then logs the click together with the stage the user
     * left from.
     */
    private void onTitleClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("cool")
                        .setType("cool")
                        .setColumn1(scanStage)
                        .build());
    }

    private void onCleanClick(View view) {
        // showResultList made coolLayout INVISIBLE, so it is shown again here because the clean
        // animation plays inside it.
        if (coolLayout != null && resultLayout != null) {
            coolLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
        startCleanAnimation();

        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("coolresult")
                        .setType("cool")
                        .build());
    }

    public static CpuCoolScanFragment newInstance(float afterTemp) {
        CpuCoolScanFragment fragment = new CpuCoolScanFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null view leaves every field null, which is why the animation callbacks check their views
     * for null before touching them.
     */
    private void bindViews(View view) {
        if (view == null)
            return;

        scanAnimView = view.findViewById(R.id.lottie_anim_view_scan);
        cleanAnimView = view.findViewById(R.id.lottie_anim_view_clean);
        overLayout = view.findViewById(R.id.ll_cool_over);
        coolLayout = view.findViewById(R.id.rl_cool_layout);
        tempText = view.findViewById(R.id.tv_cpu_temp);
        scanTipLayout = view.findViewById(R.id.ll_scan_tip_layout);
        cleanTipLayout = view.findViewById(R.id.ll_clean_tip_layout);
        bgImage = view.findViewById(R.id.iv_bg);

        titleBar = view.findViewById(R.id.titlebar);
        // Pads the title bar by the status bar height so its content sits below the status bar.
        StatusBarUtils2.addStatusBarPadding(titleBar);
        titleBar.setOnTitleClickListener(this::onTitleClick);

        findResultViews(view);
    }

    private void findResultViews(View view) {
        resultLayout = view.findViewById(R.id.ll_cpu_cool_result);
        scanList = view.findViewById(R.id.rv_cool_scan);
        cleanButton = view.findViewById(R.id.btn_cool_clean);
    }

    private void initEmptyState() {

    }

    private void checkState() {
        // The temperature is read before randomizeCpuLoad runs, so the condition below uses the
        // earlier reading. For example, if before is 0, the finished panel is shown even when a
        // cool-down is due.
        float before = ThermalManager.getInstance().getTemperature();
        initialTemp = ThermalManager.getInstance().randomizeCpuLoad();

        if (ThermalManager.getInstance().isCoolDownDue()
                && before > 0) {
            // coolLayout holds both Lottie views and the tip layouts, so it must be visible before
            // the scan starts.
            coolLayout.setVisibility(View.VISIBLE);
            // 需要扫描
            startScanAnimation();
            scanStage = "scan";

            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder()
                            .setActionId("show")
                            .setPageName("coolmid")
                            .setType("cool")
                            .build());
        } else {
            coolLayout.setVisibility(View.GONE);
            // Passing false shows the finished panel at once with no slide; showCoolOver also
            // resets scanStage to "".
            showCoolOver(false, initialTemp);
        }
    }

    private void showResultList() {
        if (coolLayout != null && resultLayout != null) {
            // INVISIBLE keeps coolLayout's space in the layout, and the visibility switch happens
            // even when the activity check below returns early.
            coolLayout.setVisibility(View.INVISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
        }
        FragmentActivity activity = getActivity();
        if (ActivityUtils3.isInvalid(activity)) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        scanList.setLayoutManager(layoutManager);

        // The header is inflated against scanList without attaching it, so it gets the list's
        // layout params; the adapter's header creator then returns this same view.
        final View headView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_cool_scan_head, scanList, false);
        sizeText = headView.findViewById(R.id.tv_size);

        cleanButton.setOnClickListener(this::onCleanClick);
        cleanButton.getAnimHelper().startAnimation();

        List<String> allRunningApps = PackageWhitelist.getRunningPackages(AppContextHolder.getContext());
        // The header shows the count of running package names, which includes names that
        // toPackageInfos later drops, so the count can exceed the number of rows. For example, 12
        // names with 2 unknown packages give "12" over 10 rows.
        sizeText.setText(allRunningApps.size() + "");

        CoolScanResultAdapter adapter = new CoolScanResultAdapter(super.getActivity());
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.ItemViewCreator() {
            @Override
            protected View createView(final ViewGroup parent) {
                return headView;
            }
        });
        adapter.replacePackages(toPackageInfos(allRunningApps));
        scanList.setAdapter(adapter);
    }

    /**
     * Package infos of the named packages; names the package manager does not know are skipped.
     */
    private static List<android.content.pm.PackageInfo> toPackageInfos(List<String> packageNames) {
        // The order of the input names is kept. Flags 0 request only basic package info, and
        // unknown names are swallowed one by one so that a single missing package does not empty
        // the list.
        List<android.content.pm.PackageInfo> infos = new java.util.ArrayList<>();
        android.content.pm.PackageManager pm = AppContextHolder.getContext().getPackageManager();
        for (String name : packageNames) {
            try {
                infos.add(pm.getPackageInfo(name, 0));
            } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            }
        }
        return infos;
    }

    @SuppressLint("SetTextI18n")
    private void startCleanAnimation() {
        // Both Lottie views are needed, because the scan view is hidden and the clean view takes
        // its place.
        if (scanAnimView == null || cleanAnimView == null)
            return;

        scanAnimView.cancelAnimation();
        scanAnimView.setVisibility(View.GONE);
        // A repeat count of 0 plays the animation once, so onAnimationEnd fires and hands off to
        // showCoolOver.
        cleanAnimView.setRepeatCount(0);
        cleanAnimView.setVisibility(View.VISIBLE);
        cleanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (cleanTipLayout != null)
                    cleanTipLayout.setVisibility(View.VISIBLE);

                if (bgImage != null) {
                    bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_head_red_to_orange);
                    ((TransitionDrawable) (bgImage.getBackground())).startTransition(800);
                }

                // One second later, after the 800 ms fade, the head runs its second colour stage;
                // startHeadTransition checks isAdded and isUserVisible because the page may have
                // closed by then.
                BackgroundExecutor.runOnMainThreadDelayed(() -> startHeadTransition(), 1000L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (coolLayout != null)
                    coolLayout.setVisibility(View.GONE);

                if (isAdded()) {
                    // Passing true makes showCoolOver slide the finished panel up from below the
                    // screen.
                    showCoolOver(true, initialTemp);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            private void startHeadTransition() {
                if (isAdded() && isUserVisible()) {
                    bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_head_orange_to_blue);
                    ((TransitionDrawable) (bgImage.getBackground())).startTransition(800);
                }
            }
        });

        // The number rolls over 2000 ms from the current temperature down to that value minus
        // initialTemp. For example, with a reading of 48 and an initialTemp of 6, it rolls from 48
        // to 42.
        tempText.setText(ThermalManager.getInstance().getTemperature() + "");
        tempText.animateNumber(ThermalManager.getInstance().getTemperature(),
                ThermalManager.getInstance().getTemperature() - initialTemp, 2000L,
                new ValueAnimator.AnimatorUpdateListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // 回调可能在页面退出后到达，先做保护
                        if (isAdded() && valueAnimator != null && tempText != null) {
                            try {
                                // Parsing through toString accepts any numeric animated value. The
                                // "%.1f" format prints one decimal, so 45.678 shows as "45.7". A
                                // value that fails to parse is logged, and that frame is skipped.
                                Double showData = Double.parseDouble(valueAnimator.getAnimatedValue().toString());
                                tempText.setText(String.format("%.1f", showData));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        cleanAnimView.playAnimation();
        // Set right after playback starts, so a back click during cleaning is logged as "mid".
        scanStage = "mid";
    }

    /**
     * Plays the scan once. The background fades from blue to orange, then one second later from
     * orange to red.
     */
    private void startScanAnimation() {
        if (scanAnimView == null) {
            return;
        }

        scanAnimView.setRepeatCount(0);
        scanAnimView.setVisibility(View.VISIBLE);

        scanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (scanTipLayout != null)
                    scanTipLayout.setVisibility(View.VISIBLE);

                if (bgImage != null) {
                    bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_trans_blue_to_orange);
                    ((TransitionDrawable) (bgImage.getBackground())).startTransition(800);
                }

                BackgroundExecutor.runOnMainThreadDelayed(() -> startHeadTransition(), 1000L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback can arrive after the fragment is detached, so it does nothing
                // unless the fragment is still added.
                if (isAdded()) {
                    if (scanTipLayout != null)
                        scanTipLayout.setVisibility(View.GONE);

                    // A NetworkUtils switch decides whether the user sees the package list and
                    // must tap clean, or cleaning starts automatically.
                    if (NetworkUtils.isCoolScanResultPageEnabled()) {
                        showResultList();
                    } else {
                        startCleanAnimation();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            private void startHeadTransition() {
                if (isAdded() && isUserVisible()) {
                    bgImage.setBackgroundResource(R.drawable.bg_cpu_cool_trans_orange_to_red);
                    ((TransitionDrawable) (bgImage.getBackground())).startTransition(800);
                }
            }
        });

        scanAnimView.playAnimation();
    }

    /**
     * Returns early when the fragment is not added, because getChildFragmentManager and
     * getActivity need an attached fragment.
     */
    public void showCoolOver(boolean changeBgColor, float temp) {
        if (!isAdded())
            return;

        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.main_blue));
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment overFragment = fm.findFragmentByTag(OVER_FRAGMENT_TAG);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // 先删除可能已经添加过的Fragment
        if (overFragment != null) {
            // The remove and the following add go into the same transaction, so the old panel is
            // swapped for the new one in a single commit; commitAllowingStateLoss lets this run
            // even after the state has been saved.
            fragmentTransaction.remove(overFragment);
        }

        // These records run on every call, with or without animation, so reaching the finished
        // panel always counts as a completed clean and clears the red-point markers.
        NetworkUtils.recordCleanCpuFinish();
        NetworkUtils.setRnTempRed(false);
        CoreService.removeRedPointFromContext(AppContextHolder.getContext());

        // 创建新的
        fragmentTransaction.add(R.id.ll_cool_over,
                CpuCoolOverFragment.newInstance(temp, 600L)
                , OVER_FRAGMENT_TAG).commitAllowingStateLoss();

        // 不需要动画时直接显示
        if (!changeBgColor) {
            // Without animation, the panel is shown at once and the slide below is skipped.
            overLayout.setVisibility(View.VISIBLE);
            scanStage = "";
            return;
        }

        // Slides the panel from one screen height below into place over 600 ms, the same delay
        // passed to CpuCoolOverFragment.
        ObjectAnimator animator = ObjectAnimator.ofFloat(overLayout,
                "translationY",
                ScreenUtils.getScreenHeight(getActivity()),
                0);
        animator.setDuration(600L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isAdded() && overLayout != null) {
                    // The panel becomes visible only when the slide starts, so it does not flash
                    // in place before moving.
                    overLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        try {
            animator.start();
        } catch (Throwable e) {
            // If the animator fails to start, the panel is snapped to its final position so it is
            // not left off-screen.
            overLayout.setTranslationY(0);
        }

        scanStage = "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The order matters: bindViews must fill the fields first, because checkState uses
        // coolLayout and may start animations at once.
        View view = inflater.inflate(R.layout.fragment_cpu_cool_scan, container, false);
        bindViews(view);
        initEmptyState();
        checkState();

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops both Lottie animations and the clean button's animation started in showResultList,
        // so none keeps running after the fragment is destroyed.
        super.onDestroy();
        if (scanAnimView != null)
            scanAnimView.cancelAnimation();

        if (cleanAnimView != null)
            cleanAnimView.cancelAnimation();

        if (cleanButton != null)
            cleanButton.getAnimHelper().stopAnimation();
    }
}
