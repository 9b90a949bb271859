/*
 * Shows one recommended feature card on the home cleaning page. The card is for the first feature,
 * in a fixed priority order, whose last run is older than a cloud-configured interval. onResume
 * calls refreshTabContent, which picks that tab, fills the icon, number, unit, status text and
 * button label, and stores the tab key in currentTab. It then calls updateScanAnimation to spin
 * the icon. The click handler, the statistics events and the deep-clean callbacks startAnim,
 * stopAnim and updateData all read currentTab. Visibility changes start and stop the icon
 * rotation, the spread view and the button pulse, while a LiveData fetched in onCreate sets the
 * button background and text color.
 */
package com.zenretec.ui.home.clean.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.ActivityRouter;
import com.app.core.ActivityUtils3;
import com.app.core.CleanScoreManager;
import com.app.core.DisplayUtils;
import com.app.core.InstalledAppManager;
import com.app.core.Message2;
import com.app.core.NetworkUtils;
import com.app.core.ScanController;
import com.app.core.ScanManager;
import com.app.core.SameDayChecker;
import com.app.core.SizeFormatter;
import com.app.core.ThermalManager;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.MainCleanView;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.widget.SpreadView;

/**
 * 描述：专项清理-其他-推荐Tab
 */

public class TopOtherFragment extends BaseFragment implements View.OnClickListener, Observer<Message2>, MainCleanView {

    /**
     * Tab keys are matched in the switch statements and also sent as the position of statistics
     * events, so renaming one changes both the routing and the reported data.
     */
    private static final String TAB_TOP_BOOST = "topboost";
    private static final String TAB_DEEP_CLEAN = "deepclean";
    private static final String TAB_TOP_CPU = "topCPU";
    private static final String TAB_TOP_POWER = "toppower";
    private static final String TAB_TOP_VIRUS = "topvirus";

    // 按此顺序选出需要推荐的Tab
    private static final String[] tabOrder = {TAB_TOP_BOOST, TAB_DEEP_CLEAN,
            TAB_TOP_VIRUS, TAB_TOP_CPU, TAB_TOP_POWER};

    private ImageView scanIcon;        // 扫描Icon
    private SGTextView sizeText, unitText;
    private TextView statusText;
    private View sizeUnitLayout;
    private SpreadView spreadView;

    private CapsuleButton cleanButton;
    /**
     * Built once in onCreate and reused each time the page becomes visible to start the button
     * pulse.
     */
    private CapsuleButton.AnimHelper.AnimParams buttonAnimParams;

    // 一键扫描完成界面
    private LottieAnimationView lottieView;
    /**
     * Empty until refreshTabContent first finds a due tab; while it is empty a click on the button
     * does nothing.
     */
    private String currentTab = "";

    /**
     * Set only between startAnim and stopAnim on the deep-clean tab; the boost tab spins its icon
     * regardless of this flag.
     */
    private boolean animating;

    /**
     * Kept so onDestroy can remove this fragment as an observer.
     */
    private MutableLiveData<Message2> viewModelData;


    /**
     * Created in onCreate with this fragment as its view; refreshTabContent uses it to start the
     * deep-clean scan.
     */
    private ScanController scanHelper;

    public TopOtherFragment() {
        // Required empty public constructor
    }

    // 云控开启且有需要推荐的Tab时显示
    public static boolean shouldShowTopTip() {
        // Because of short-circuiting, findDueTab runs only when the cloud switch is on.
        return NetworkUtils.isCloudHomeTopRecommendEnabled() && !TextUtils.isEmpty(findDueTab());
    }

    /**
     * 按顺序选出第一个距离上次执行已超过间隔时间的Tab，没有则返回空串
     */
    private static String findDueTab() {
        // Every tab except deep clean uses this one shared interval; deep clean reads its own
        // interval below.
        final long intervalLong = NetworkUtils.getCloudIntervalHomeTopRecommend();
        // One timestamp is taken for the whole loop, so every tab is compared against the same
        // moment.
        long firstTime = System.currentTimeMillis();
        for (String tab : tabOrder) {
            if (TAB_DEEP_CLEAN.equals(tab)) {
                final  long  deepCleanInterval =  NetworkUtils.getCloudIntervalDeepCleanRecommend();
                final long finishTime = NetworkUtils.getDeepCleanFinishTime();
                // Math.abs also counts a finish time in the future by its distance. Example: with
                // an interval of 3600000 ms and a run finished two hours ago, the delta is
                // 7200000, which is at least the interval, so deep clean is returned. If the
                // getter returns 0, the delta equals the current epoch time, and the tab is due
                // unless the interval is larger than that.
                long deltaFinishAndFirst = Math.abs(firstTime - finishTime);
                if ((deltaFinishAndFirst >= deepCleanInterval)) {
                    return tab;
                }
            } else if (TAB_TOP_CPU.equals(tab)) {
                final long finishTime = NetworkUtils.getCleanCpuFinishTime();
                long deltaFinishAndFirst = Math.abs(firstTime - finishTime);
                if ((deltaFinishAndFirst >= intervalLong)) {
                    return tab;
                }
            } else if (TAB_TOP_POWER.equals(tab)) {
                final long finishTime = NetworkUtils.getCleanPowerFinishTime();
                long deltaFinishAndFirst = Math.abs(firstTime - finishTime);
                if ((deltaFinishAndFirst >= intervalLong)) {
                    return tab;
                }
            } else if (TAB_TOP_BOOST.equals(tab)) {
                final long finishTime = NetworkUtils.getSpeedUpFinishTime();
                long deltaFinishAndFirst = Math.abs(firstTime - finishTime);
                if ((deltaFinishAndFirst >= intervalLong)) {
                    return tab;
                }
            } else if (TAB_TOP_VIRUS.equals(tab)) {
                final long finishTime = NetworkUtils.getVirusKillFinishTime();
                long deltaFinishAndFirst = Math.abs(firstTime - finishTime);
                if ((deltaFinishAndFirst >= intervalLong)) {
                    return tab;
                }
            }
        }

        // An empty result makes shouldShowTopTip return false and makes refreshTabContent keep
        // whatever is already shown.
        return "";
    }

    /**
     * Called from onCreateView; until then every view field is null, which is why later methods
     * check them.
     */
    private void bindViews(View root) {
        cleanButton = root.findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(this);
        spreadView = root.findViewById(R.id.spread_view);
        scanIcon = root.findViewById(R.id.iv_scan);
        sizeText = root.findViewById(R.id.tv_size);
        unitText = root.findViewById(R.id.tv_unit);
        statusText = root.findViewById(R.id.tv_scan_status);
        lottieView = root.findViewById(R.id.lottie_no_garbage);
        sizeUnitLayout = root.findViewById(R.id.rl_size_and_unit);
    }

    /**
     * Maps currentTab to a type code and then maps the code to a destination. refreshTabContent
     * repeats the same key-to-code mapping, so both places must change together.
     */
    private void handleCleanClick() {
        if (TextUtils.isEmpty(currentTab)) {
            return;
        }
        int type = -1;
        switch (currentTab) {
            case TAB_TOP_BOOST:
                type = 4;
                break;
            case TAB_DEEP_CLEAN:
                type = 3;
                break;
            case TAB_TOP_VIRUS:
                type = 2;
                break;
            case TAB_TOP_POWER:
                type = 1;
                break;
            case TAB_TOP_CPU:
                type = 0;
                break;
            default:
                type = -1;
                break;
        }

        // Type 0 opens route 7 with an extra argument of 3, and types 1 and 2 open routes 8 and
        // 10. Type 3 starts DeepCleanActivity directly, and type 4 or any unknown value falls
        // through to route 16.
        switch (type) {
            case 0: // clean, CPU clean
                ActivityRouter.getInstance().openRoute(getActivity(), 7, 3);
                break;
            case 1: // boost, super power
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 8);
                break;
            case 2: // clean, 杀毒
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 10);
                break;
            case 3: // deep clean
                startActivity(new Intent(getActivity(), DeepCleanActivity.class));
                break;
            case 4: // boost, propellant
            default:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 16);
                break;

        }

        // The click event is sent after navigation starts and reports the tab key as its position.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("cleanTab")
                .setPageName("main")
                .setPosition(currentTab)
                .build());
    }

    public static TopOtherFragment newInstance() {
        return new TopOtherFragment();
    }

    // 更新扫描动画。加速和深度清理Tab有扫描动画。
    private void updateScanAnimation() {
        // The boost tab always spins, and deep clean spins only while its scan flag is set; any
        // other tab clears a running rotation.
        final boolean setAnim = TAB_TOP_BOOST.equals(currentTab) || (TAB_DEEP_CLEAN.equals(currentTab) && animating);
        if (setAnim) {
            // Checking getAnimation() avoids restarting a rotation that is already running, and
            // the visibility hint keeps a hidden page from spinning.
            if (scanIcon != null && scanIcon.getAnimation() == null && getUserVisibleHint()) {
                // One full turn about the icon's centre every 1500 ms, repeated forever at
                // constant speed.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(1500);
                rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(10);
                scanIcon.startAnimation(rotateAnimation);
            }
        } else {
            if (scanIcon != null && scanIcon.getAnimation() != null) {
                scanIcon.clearAnimation();
            }
        }
    }

    /**
     * Observe clean state
     */
    private void observeCleanState() {
        // The observation is bound to the activity's lifecycle rather than the fragment's, which
        // is why onDestroy removes it explicitly.
        final FragmentActivity activity = getActivity();
        viewModelData =
                CleanFragmentViewModel.fetchStateLiveData(activity);
        if (viewModelData != null && !ActivityUtils3.isActivityDead(activity)) {
            viewModelData.observe(activity, this);
        }
    }

    private void refreshTabContent() {
        // When no tab is due, the current content and currentTab stay as they are.
        final String tab = findDueTab();
        if (TextUtils.isEmpty(tab)) {
            return;
        }

        // Tab一样且不需要刷新，就不用换ui了
        if (TextUtils.equals(currentTab, tab)) {
            // Tab一样，但是CPU和加速是实时更新的
            if (TextUtils.equals(tab, TAB_TOP_CPU) || TextUtils.equals(tab, TAB_TOP_BOOST)) {
                // continue
            } else {
                // For the same deep-clean, virus or power tab the content would not change, so the
                // redraw is skipped. CPU and boost fall through because temperature, load and
                // score change over time.
                return;
            }
        } else {
            // 换Tab的时候发个统计
            if (getUserVisibleHint()) {
                // A show event is sent only when the tab changes while the page is visible to the
                // user.
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("cleanTab")
                        .setPageName("main")
                        .setPosition(tab)
                        .build());
            }
            // A new tab clears the deep-clean scan flag and brings back status text that a
            // deep-clean scan may have hidden.
            animating = false;
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
            }
        }

        // Undo what stopAnim may have done for an empty deep-clean result: hide the Lottie view
        // and show the number row again.
        if (lottieView != null) {
            lottieView.setVisibility(View.GONE);
        }

        if (sizeUnitLayout != null)
            sizeUnitLayout.setVisibility(View.VISIBLE);

        // All icons use 10 dp of padding except the deep-clean icon, which sets zero padding.
        final int padding = DisplayUtils.dpToPx(10);
        // Stored before the switch so that later calls to updateScanAnimation and the deep-clean
        // callbacks see the new tab.
        currentTab = tab;
        int type = -1;
        switch (tab) {
            case TAB_TOP_BOOST:
                type = 4;
                break;
            case TAB_DEEP_CLEAN:
                type = 3;
                break;
            case TAB_TOP_VIRUS:
                type = 2;
                break;
            case TAB_TOP_POWER:
                type = 1;
                break;
            case TAB_TOP_CPU:
                type = 0;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0: // clean, CPU clean
                // 扫描Icon
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_cooling);
                scanIcon.setPadding(padding, padding, padding, padding);
                // 按钮文案
                cleanButton.setText(getString(R.string.goto_cpu_clean));
                // 状态文案
                float cpuUseRatio = ThermalManager.getInstance().getCpuLoad();
                // The load is formatted with one decimal and a trailing space, so 37.456 becomes
                // "37.5 " inside the tip string.
                statusText.setText(getString(R.string.cpu_cool_tip_3, String.format("%.1f ", cpuUseRatio)));
                // 数字，单位
                int cpuTemp = Math.round(ThermalManager.getInstance().getTemperature());
                // The temperature is rounded to the nearest whole degree, so 41.6 shows as 42 with
                // a °C unit.
                sizeText.setText(String.valueOf(cpuTemp));
                unitText.setText("℃");
                break;
            case 1: // boost, super power
                // 扫描Icon
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_powersaving);
                scanIcon.setPadding(padding, padding, padding, padding);
                // 按钮文案
                cleanButton.setText(getString(R.string.resident_notification_super_power));
                // 状态文案
                statusText.setText(getString(R.string.power_saving_tip_3));
                // 数字，单位
                String appCount = "多";
                // A fixed word is shown until the installed app list is loaded and non-empty; with
                // 23 user apps the number becomes "23".
                if (InstalledAppManager.getInstance().isLoaded()) {
                    if (InstalledAppManager.getInstance().getUserApps().size() != 0) {
                        appCount = String.valueOf(InstalledAppManager.getInstance().getUserApps().size());
                    }
                }
                sizeText.setText(appCount);
                unitText.setText("款");
                break;
            case 2: // clean, 杀毒
                // 扫描Icon
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_virus);
                scanIcon.setPadding(padding, padding, padding, padding);
                // 按钮文案
                cleanButton.setText(getString(R.string.virus_clean));
                // 状态文案
                statusText.setText(getString(R.string.no_virus_scanning_was_performed));
                // 数字，单位
                long days = 1;
                final long virusKillTime = NetworkUtils.getVirusKillFinishTime();
                // Without a stored finish time above 0, the value stays at 1 day. Otherwise it is
                // the absolute distance from now converted to days by SameDayChecker.
                if (virusKillTime > 0) {
                    days = SameDayChecker.millisToDays(Math.abs(System.currentTimeMillis() - virusKillTime));
                }
                sizeText.setText(String.valueOf(days));
                unitText.setText("天");
                break;
            case 3: // deep clean
                // 状态文案
                IScanResult iScanResult = ScanManager.getScanResult(6);
                // This is scan result 6, the same value getCleanMode returns. If no result exists
                // yet, the number and unit keep their previous text.
                if (iScanResult != null) {
                    // splitSize returns the number text at index 0 and the unit at index 1.
                    String[] results = SizeFormatter.splitSize(iScanResult.getSize());
                    // 数字，单位
                    sizeText.setText(results[0]);
                    unitText.setText(results[1]);
                }
                // 扫描Icon
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_deepclean);
                scanIcon.setPadding(0, 0, 0, 0);
                // 按钮文案
                cleanButton.setText(getString(R.string.deep_clean));
                statusText.setText(getString(R.string.deep_clean_top_recommend_desc));
                // 初始化清理状态，扫描的时候文案消失，两个数字出扫描动画
                if (ScanManager.isInInitStatus(6) && scanHelper != null) {
                    scanHelper.startScan();
                    statusText.setVisibility(View.GONE);
                }
                break;
            case 4: // boost, propellant
            default:
                // 扫描Icon
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_accelerate);
                scanIcon.setPadding(padding, padding, padding, padding);
                // 按钮文案
                cleanButton.setText(getString(R.string.goto_speedup));
                // 数字，单位
                int score = CleanScoreManager.getInstance().computeScore();
                // 状态文案
                statusText.setText(score >= 100 ? "" : getString( R.string.need_optimize));
                // A score of 100 or more clears the status text; for example 85 shows the
                // needs-optimizing text and the number 85.
                sizeText.setText(String.valueOf(score));
                unitText.setText("分");
                break;

        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View container, Bundle savedInstanceState, boolean firstShow) {
        // Sends a show event for the tab already chosen; nothing is sent while currentTab is still
        // empty.
        super.lazyLoad(inflater, container, savedInstanceState, firstShow);
        if (!TextUtils.isEmpty(currentTab)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("cleanTab")
                    .setPageName("main")
                    .setPosition(currentTab)
                    .build());
        }

        // 专项清理 - 其他推荐的深度清理 tab 进来需要立即显示深度清理的数字
        if (TextUtils.equals(currentTab, "deepclean")) {
            // The deep-clean number is filled from the stored result right away instead of waiting
            // for the next updateData call.
            IScanResult iScanResult = ScanManager.getScanResult(6);
            if (iScanResult != null) {
                updateData(iScanResult.getSize());
            }
        }
    }

    // Observer
    @Override
    public void onChanged(@Nullable Message2 message) {
        // Messages can arrive while the fragment is detached, since the observation follows the
        // activity's lifecycle.
        if (!isAdded() || isActivityDestroyed()) {
            return;
        }

        if (message == null) {
            return;
        }

        try {
            // Code 2 carries a background resource id in obj and code 3 a color resource id; other
            // codes are ignored. Any exception from the cast or the calls is swallowed, leaving
            // the button unchanged.
            switch (message.what) {
                case 2:
                    cleanButton.setBackgroundResource((int) message.obj);
                    break;
                case 3:
                    final FragmentActivity activity = getActivity();
                    if (activity != null) {
                        cleanButton.setTextColor(ContextCompat.getColor(activity, (int) message.obj));
                    }
                    break;
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    // MainCleanView
    @Override
    public int getCleanMode() {
        // The same mode number that refreshTabContent, lazyLoad and stopAnim pass to ScanManager.
        return 6;
    }

    @Override
    public void onClick(View v) {
        // The clean button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.tv_clean_btn:
                handleCleanClick();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pulse scales the button 1.0 to 1.1 and back on both axes over 600 ms, with -1 passed
        // as the second argument.
        float[] scales = new float[]{1.0f, 1.1f, 1.0f};
        buttonAnimParams = new CapsuleButton.AnimHelper.AnimParams(600, -1, scales, scales);
        observeCleanState();

        // Created after the observer is registered; refreshTabContent checks it for null before
        // starting the deep-clean scan.
        scanHelper = new ScanController(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_clean_top_other_recommend, container, false);
        bindViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needed because the observer was registered against the activity, not this fragment.
        if (viewModelData != null) {
            viewModelData.removeObserver(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The spread view is hidden with the view; setUserVisibleHint(true) shows it again.
        if (spreadView != null) {
            spreadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 加速Tab隐藏，需要取消动画
        if (scanIcon != null && scanIcon.getAnimation() != null) {
            scanIcon.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: currentTab must be refreshed before updateScanAnimation decides whether
        // the icon spins.
        refreshTabContent();
        updateScanAnimation();
    }

    @Override
    public void refreshListView() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 加速Tab显示，需要添加动画
            updateScanAnimation();

            // When the page becomes visible, the rotation restarts if the tab needs it, the spread
            // view shows, and the button pulse starts unless it is already running.
            if (spreadView != null && spreadView.getVisibility() != View.VISIBLE) {
                spreadView.setVisibility(View.VISIBLE);
            }

            if (cleanButton != null && !cleanButton.getAnimHelper().isRunning()) {
                cleanButton.getAnimHelper().start(buttonAnimParams);
            }
        } else {
            // When hidden, the same three effects are reversed.
            if (spreadView != null && spreadView.getVisibility() != View.GONE) {
                spreadView.setVisibility(View.GONE);
            }

            if (cleanButton != null) {
                cleanButton.getAnimHelper().stop();
            }

            // 加速Tab隐藏，需要取消动画
            if (scanIcon != null && scanIcon.getAnimation() != null) {
                scanIcon.clearAnimation();
            }

        }
    }

    // 深度清理Tab开始扫描动画
    @Override
    public void startAnim() {
        // Scan animation callbacks are ignored unless deep clean is the current tab.
        if (!TAB_DEEP_CLEAN.equals(currentTab)) {
            return;
        }

        // The flag must be set first, because updateScanAnimation spins deep clean only when it is
        // true.
        animating = true;
        updateScanAnimation();
    }

    @Override
    public void stopAnim() {
        if (!TAB_DEEP_CLEAN.equals(currentTab)) {
            return;
        }

        animating = false;
        // Restores the status text hidden when refreshTabContent started the scan.
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
        // 扫描Icon
        if (scanIcon != null && scanIcon.getAnimation() != null) {
            scanIcon.clearAnimation();
        }

        IScanResult iScanResult = ScanManager.getScanResult(6);
        if (iScanResult == null) return;
        // A size of zero or less plays the Lottie, makes the number row invisible while keeping
        // its space, and switches the status to the finished message.
        if (iScanResult.getSize() <= 0 && lottieView != null) {
            lottieView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();
            if (sizeUnitLayout != null && statusText != null) {
                sizeUnitLayout.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.pic_clean_over));
            }
        }
    }

    // 深度清理Tab更新数字，状态文案在stopAnim中更新
    @Override
    public void updateData(long size) {
        // Sizes arriving while another tab is shown are dropped.
        if (!TAB_DEEP_CLEAN.equals(currentTab)) {
            return;
        }
        // 数字，单位
        if (null != sizeText && null != unitText) {
            // The size is split into a number and a unit and shown in the two text views.
            String[] results = SizeFormatter.splitSize(size);
            sizeText.setText(results[0]);
            unitText.setText(results[1]);
        }
    }
}
