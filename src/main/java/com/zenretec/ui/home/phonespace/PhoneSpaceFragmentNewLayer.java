/*
 * Builds the phone-space home tab, which has three parts: a disk-usage header, a grid of tiles and
 * an installed-app list. As the page scrolls, the header's moving progress bar shrinks and then
 * hands off to a fixed bar pinned under the header. The file-category and cleaning tiles open
 * other screens, and the app list is filled by an AppInfoScanTask. onCreateView binds the views
 * first, then setupScrollLinkage posts the layout measurements that the scroll listener depends
 * on. updatePermissionState runs on lazy load and on every resume, and shows either the permission
 * prompt or the loading state that starts the scan. appInfoScanCompleted later shows the list, and
 * as an InstalledAppManager observer the fragment drops removed apps from the finished result.
 */
package com.zenretec.ui.home.phonespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.ActivityRestartCallback;
import com.app.core.ActivityRouter;
import com.app.core.DeepLinkRouter;
import com.app.core.DeviceInfo3;
import com.app.core.DisplayUtils;
import com.app.core.FastClickChecker;
import com.app.core.FuncTagPositionStore;
import com.app.core.InstalledAppManager;
import com.app.core.Observable2;
import com.app.core.ScanManager;
import com.app.core.ScanResultList;
import com.app.core.StatusBarUtils2;
import com.app.core.UsageAccessHelper;
import com.zenretec.R;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.phonespace.child.adapter.AppManageAdapter;
import com.zenretec.ui.home.phonespace.view.RatioAnalysisView;
import com.zenretec.ui.widget.JudgeNestedScrollView;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhoneSpaceFragmentNewLayer extends HomeBaseFragment implements View.OnClickListener, AppInfoView, CleanObserver {

    /**
     * Set by both onAttach overloads; null until the fragment is attached.
     */
    protected Context context;

    /**
     * Created on the first startAppInfoScan and reused after that; appInfoScanCompleted, the sort
     * handler and update all read its result.
     */
    private AppInfoScanTask appInfoPresenter;

    protected ProgressBar diskProgress;
    protected ProgressBar moveableDiskProgress;

    protected JudgeNestedScrollView scrollView;
    protected ViewGroup headLayout;
    protected TextView diskUseText;
    protected TextView diskUseTopText;

    protected LinearLayout picLayout;
    protected LinearLayout videoLayout;
    protected LinearLayout audioLayout;
    protected LinearLayout fileLayout;
    protected TextView picText;
    protected TextView videoText;
    protected TextView audioText;
    protected TextView fileText;
    protected LinearLayout bigFileLayout;
    protected LinearLayout picCleanLayout;
    protected LinearLayout apkLayout;
    protected TextView bigFileTagText;
    protected TextView picCleanTagText;
    protected TextView apkTagText;
    /**
     * Index from FuncTagPositionStore of the one tag shown among big file (0), picture clean (1)
     * and apk (2); a tile click is recorded only if it matches this index.
     */
    private int selectedTab;
    /**
     * Header height below the status bar, measured in updateListLayout and 0 until then; the
     * scroll listener pins the list and the disk bar against this line.
     */
    private int stickyOffset;

    private AppManageAdapter adapter;
    protected View permissionLayout;
    protected RecyclerViewPlus appList;
    protected TextView goToPermissionText;
    protected TextView sortText;
    protected View emptyView;
    protected View loadingView;

    protected RatioAnalysisView ratioAnalysisView;

    /**
     * Initial on-screen top of the moving disk bar minus the status bar; -1 until updateListLayout
     * runs after the first layout.
     */
    private int listScrollY = -1;

    /**
     * True from the tap on the permission link until the next toggle, which onResume triggers so
     * the monitor stops once the user returns.
     */
    private boolean monitoring = false;
    private TimerWorkMonitor monitor = null;

    /**
     * Acts only when UsageAccessHelper.isGranted() is true, flipping between stopping the monitor
     * and starting it along with the permission request. When that check is false it returns true
     * and changes nothing.
     */
    private boolean toggleMonitoring() {
        if (UsageAccessHelper.isGranted()) {
            if (monitoring) {
                if (monitor != null) {
                    monitor.pause();
                    monitor = null;
                }
                monitoring = false;
            } else {
                if (monitor == null) {
                    // The period is five minutes and the callback restarts the current activity;
                    // the monitor is dropped on the next toggle.
                    monitor = new TimerWorkMonitor(new ActivityRestartCallback(getActivity()), TimeUnit.MINUTES.toMillis(5), 200, true);
                } else {
                    // An existing monitor is paused before start so it is never started twice.
                    monitor.pause();
                }
                monitor.start();
                UsageAccessHelper.requestPermission(getActivity());
                monitoring = true;
            }
        } else {
            return true;
        }
        return false;
    }

    private void initDiskViews(View v) {
        diskProgress = v.findViewById(R.id.progress_disk);
        moveableDiskProgress = v.findViewById(R.id.progress_disk_moveable);
        scrollView = v.findViewById(R.id.scroll_view);
        headLayout = v.findViewById(R.id.ll_head_layout);
        diskUseText = v.findViewById(R.id.tv_disk_use);
        diskUseTopText = v.findViewById(R.id.tv_disk_use_top);
        // Both header layouts get status bar padding, which is why updateListLayout subtracts the
        // status bar height from the header height.
        StatusBarUtils2.addStatusBarPadding(headLayout);
        StatusBarUtils2.addStatusBarPadding(v.findViewById(R.id.ll_scroll_head));
        // The category and app-list views must be bound here, before setupScrollLinkage's listener
        // reads appList, diskUseText and the progress bars.
        initFileCategoryViews(v);
        initAppList(v);
    }

    private void initAppList(View v) {
        if (v == null) {
            return;
        }
        permissionLayout = v.findViewById(R.id.fl_permission);
        goToPermissionText = v.findViewById(R.id.tv_go_to_permission);
        appList = v.findViewById(R.id.rv_app_list);
        sortText = v.findViewById(R.id.tv_sort);
        sortText.setOnClickListener(this);
        v.findViewById(R.id.iv_sort).setOnClickListener(this);
        goToPermissionText.setOnClickListener(this);
        // The list's height is not set here; updateListLayout later sets it to the screen height.
        adapter = new AppManageAdapter(getActivity());
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));
        appList.setAdapter(adapter);
        appList.setNestedScrollingEnabled(true);
        emptyView = v.findViewById(R.id.v_empty);
        // RecyclerViewPlus shows emptyView when the adapter has no items.
        appList.setEmptyView(emptyView);
        loadingView = v.findViewById(R.id.v_loading);
    }

    private void startAppInfoScan() {
        // Task id 12 is the same id that update checks with ScanManager.isScanFinished before
        // editing the result.
        ScanManager.runTask(12);
        if (appInfoPresenter == null) {
            appInfoPresenter = new AppInfoScanTask(this);
        }
        appInfoPresenter.start();
    }

    private void initFileCategoryViews(View v) {
        if (v == null) {
            return;
        }
        picLayout = v.findViewById(R.id.ll_pic);
        videoLayout = v.findViewById(R.id.ll_video);
        audioLayout = v.findViewById(R.id.ll_audio);
        fileLayout = v.findViewById(R.id.ll_file);
        picText = v.findViewById(R.id.tv_pic);
        videoText = v.findViewById(R.id.tv_video);
        audioText = v.findViewById(R.id.tv_audio);
        fileText = v.findViewById(R.id.tv_file);
        bigFileLayout = v.findViewById(R.id.ll_big_file);
        picCleanLayout = v.findViewById(R.id.ll_pic_clean);
        apkLayout = v.findViewById(R.id.ll_apk);
        bigFileTagText =  v.findViewById(R.id.tv_big_file_tag);
        picCleanTagText =  v.findViewById(R.id.tv_pic_clean_tag);
        apkTagText =  v.findViewById(R.id.tv_apk_tag);
        picLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        bigFileLayout.setOnClickListener(this);
        picCleanLayout.setOnClickListener(this);
        apkLayout.setOnClickListener(this);
        // The order of this list defines the indexes stored in selectedTab and matched in onClick:
        // 0 big file, 1 picture clean, 2 apk.
        List<TextView> categoryViews = Arrays.asList(bigFileTagText, picCleanTagText, apkTagText);
        selectedTab = FuncTagPositionStore.nextPosition();
        // An index outside 0..2, such as a negative one, leaves every tag hidden.
        if (selectedTab >= 0 && selectedTab < categoryViews.size()) {
            categoryViews.get(selectedTab).setVisibility(View.VISIBLE);
        }
    }

    private void setupScrollLinkage() {
        if (headLayout != null) {
            // Posted so that heights and screen positions are read after the first layout pass,
            // when they are no longer zero.
            headLayout.post(() -> updateListLayout());
        }
        // One-element array so the posted lambda can write the shrink ratio and the scroll
        // listener can read it. While it is 0 the computed scale stays 1, so the bar never pins.
        float[] scales = {0f};
        if (moveableDiskProgress != null) {
            // Posted because scaleDiskBar needs the bar's measured width and height.
            moveableDiskProgress.post(() -> scaleDiskBar(scales));
        }
        if (scrollView != null) {
            // Shrinks the moving disk bar while scrolling and pins the fixed one under the header
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                private boolean firstScroll = true;
                // Screen top of the disk bar at the moment pinning began; -1 while not pinned.
                private int notFixedTopY = -1;
                // Layout top of the fixed bar, captured on the first scroll event when layout is
                // known.
                private int diskProgressInitY = -1;
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (!isAdded()) {
                        return;
                    }
                    int[] localList = new int[2];
                    appList.getLocationOnScreen(localList);
                    // setNeedScroll(false) is passed once the list's top has risen above the line
                    // below the header (sticky offset plus status bar), and true otherwise.
                    if (localList[1] < stickyOffset + StatusBarUtils2.getStatusBarHeight()) {
                        scrollView.setNeedScroll(false);
                    } else {
                        scrollView.setNeedScroll(true);
                    }
                    float diskScale;
                    int[] localDisk = new int[2];
                    moveableDiskProgress.getLocationOnScreen(localDisk);
                    // Starts equal to listScrollY and falls by the amount scrolled.
                    int currentListTop = localDisk[1] - StatusBarUtils2.getStatusBarHeight();
                    if (firstScroll) {
                        firstScroll = false;
                        diskProgressInitY = diskProgress.getTop();
                    }
                    // Let s = listScrollY - currentListTop be the distance scrolled, t =
                    // diskUseText.getTop() and D = listScrollY - stickyOffset - t. While s <= t,
                    // px equals D and nothing shrinks; after that px = D - (s - t).
                    int px = (listScrollY - currentListTop > diskUseText.getTop() ? currentListTop : listScrollY - diskUseText.getTop()) - stickyOffset;

                    // The scale falls linearly once s passes t. With D = 500, t = 40, scales[0] =
                    // 0.7 and s = 290 it is 1 - (250/500) * 0.7 = 0.65. It reaches the floor 1 -
                    // scales[0] when s - t equals D.
                    diskScale = 1f - (Math.abs(px - (listScrollY - stickyOffset - diskUseText.getTop())) / Integer.valueOf(listScrollY - stickyOffset - diskUseText.getTop()).floatValue()) * scales[0];
                    // Above the floor only the moving bar scales, and the pinned state is reset.
                    if (diskScale >= 1f - scales[0]) {
                        moveableDiskProgress.setScaleX(diskScale);
                        notFixedTopY = -1;
                        diskProgress.setVisibility(View.INVISIBLE);
                        diskProgress.setTranslationY(0);
                        diskUseTopText.setAlpha(0f);
                        headLayout.setBackgroundResource(R.color.transparent);
                    } else {
                        // Records where pinning began, so later scrolling is measured from that
                        // point.
                        if (notFixedTopY == -1) {
                            notFixedTopY = currentListTop;
                        }
                        headLayout.setBackgroundResource(R.color.phone_space_bg_bottom);
                        moveableDiskProgress.setScaleX(1f - scales[0]);
                        // Starts as the gap between the fixed bar's top and the sticky line, then
                        // shrinks by the distance scrolled since pinning; the translation is
                        // clamped at 0.
                        int tranY = stickyOffset - diskProgressInitY - (notFixedTopY - currentListTop);
                        diskProgress.setTranslationY(Math.max(tranY, 0));
                        diskProgress.setVisibility(View.VISIBLE);
                        int maxTranY = stickyOffset - diskProgressInitY - diskProgress.getHeight();
                        if (tranY <= maxTranY) {
                            // Fades the top text in as tranY falls. With stickyOffset 200, an
                            // initial top of 50 and a height of 20, maxTranY is 130, so tranY 65
                            // gives alpha 0.5 and tranY 0 gives 1.
                            diskUseTopText.setAlpha(1 - Integer.valueOf(tranY).floatValue() / maxTranY);
                        }
                    }
                    // Fades the usage text by raw scroll: a bottom of 300 and scrollY 150 give
                    // alpha 0.5.
                    float alpha = 1 - Integer.valueOf(scrollY).floatValue() / diskUseText.getBottom();
                    diskUseText.setAlpha(alpha);
                }
            });
        }
    }

    private void scaleDiskBar(float[] scales) {
        if (!isAdded()) {
            return;
        }
        int w = moveableDiskProgress.getWidth();
        // The pivot sits at the right edge and vertical middle, so scaleX shrinks the bar toward
        // its right end.
        moveableDiskProgress.setPivotX(w);
        moveableDiskProgress.setPivotY(moveableDiskProgress.getHeight() >> 1);
        // Fraction of the width that may be removed while leaving 100 dp. If w is 1000 px and 100
        // dp is 300 px, scales[0] is 0.7 and the bar can shrink to 0.3 of its width.
        scales[0] = ((w - DisplayUtils.dpToPx(100)) / Integer.valueOf(w).floatValue());
    }

    private void updateListLayout() {
        if (!isAdded()) {
            return;
        }
        // The header height includes the status bar padding added in initDiskViews, so the status
        // bar height is subtracted.
        stickyOffset = headLayout.getHeight() - StatusBarUtils2.getStatusBarHeight();
        ViewGroup.LayoutParams params = appList.getLayoutParams();
        // The list gets the full screen height rather than wrapping its content.
        params.height = DeviceInfo3.getScreenHeight();
        appList.setLayoutParams(params);
        int[] localDisk = new int[2];
        moveableDiskProgress.getLocationOnScreen(localDisk);
        int diskY = localDisk[1];
        int currentListTop = diskY - StatusBarUtils2.getStatusBarHeight();
        // Baseline for the scroll listener; no scroll has happened yet, so the listener's
        // currentListTop starts equal to this value.
        listScrollY = currentListTop;
    }
    /**
     * When isGranted() is false it starts the scan and shows the loading view; otherwise it shows
     * the permission prompt. In both cases the list stays hidden until appInfoScanCompleted.
     */
    private void updatePermissionState() {
        if (!UsageAccessHelper.isGranted()) {
            startAppInfoScan();
            permissionLayout.setVisibility(View.GONE);
            appList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isFirstVisit) {
        super.lazyLoad(inflater, view, savedInstanceState, isFirstVisit);
        // Runs on each lazy load, as on each resume, so the views match the current grant state.
        updatePermissionState();
    }

    @Override
    public void appInfoScanCompleted() {
        if (!isAdded()) {
            return;
        }
        ScanResultList results = appInfoPresenter.createResult();
        // A null result leaves the loading view showing.
        if (results != null && adapter != null) {
            appList.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.GONE);
            adapter.setItems(results.getItems());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // 快速点击
        if (FastClickChecker.isFastClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.ll_pic:// 照片
                // When this check fails, the tap returns without opening the detail screen or
                // sending the event; the same guard covers all four file tiles.
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                PhoneSpaceDetailActivity.start(1, getActivity());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("file")
                        .setColumn1("1")
                        .build());
                break;
            case R.id.ll_video:
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                // The detail type and the statistic column are independent codes: this tile opens
                // type 3 but reports column "2".
                PhoneSpaceDetailActivity.start(3, getActivity());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("file")
                        .setColumn1("2")
                        .build());
                break;
            case R.id.ll_audio:
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                PhoneSpaceDetailActivity.start(2, getActivity());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("file")
                        .setColumn1("3")
                        .build());
                break;
            case R.id.ll_file:
                if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) {
                    return;
                }
                PhoneSpaceDetailActivity.start(4, getActivity());
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("file")
                        .setColumn1("4")
                        .build());
                break;
            case R.id.ll_pic_clean:
                ActivityRouter.getInstance().openRouteChecked(getActivity(), 6, true);
                // Hides this tile's tag in the current view; the click is stored in
                // FuncTagPositionStore only when this tile holds the selected tag (index 1).
                picCleanTagText.setVisibility(View.GONE);
                if (selectedTab == 1) {
                    FuncTagPositionStore.recordClick(1);
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("picClean")
                        .build());
                break;
            case R.id.ll_big_file:
                ActivityRouter.getInstance().openRouteChecked(getActivity(), 32, true);
                bigFileTagText.setVisibility(View.GONE);
                if (selectedTab == 0) {
                    FuncTagPositionStore.recordClick(0);
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("bigfile")
                        .build());
                break;
            case R.id.ll_apk:
                ActivityRouter.getInstance().openRouteChecked(getActivity(), 3, true);
                apkTagText.setVisibility(View.GONE);
                if (selectedTab == 2) {
                    FuncTagPositionStore.recordClick(2);
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("spaceTab")
                        .setType("apkClean")
                        .build());
                break;
            case R.id.tv_go_to_permission:
                // The return value is ignored; onResume toggles again to stop the monitor after
                // the user returns.
                toggleMonitoring();
                break;
            case R.id.tv_sort:
            case R.id.iv_sort:
                // Sorting applies only when isGranted() is false and the scan has finished, which
                // is the state in which updatePermissionState starts the scan.
                if (!UsageAccessHelper.isGranted()) {
                    if (appInfoPresenter != null && appInfoPresenter.isScanFinished()) {
                        if (adapter != null) {
                            adapter.toggleSortMode();
                            sortText.setText(adapter.getSortLabel());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so update can arrive while no view exists;
        // update guards with isAdded.
        InstalledAppManager.getInstance().registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sticky_layout_phone_space_new, container, false);
        initDiskViews(v);
        // Must follow initDiskViews, because the listener and the posted tasks use the views bound
        // there.
        setupScrollLinkage();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InstalledAppManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePermissionState();
        // After a return from the permission screen, this toggle stops the monitor if isGranted()
        // is true; otherwise monitoring stays on.
        if (monitoring) {
            toggleMonitoring();
        }
    }

    @Override
    public void update(Observable2 o, Object arg) {
        Pair<String, Object> ev;
        if (arg instanceof Pair) {
            ev = (Pair<String, Object>) arg;
            if ("pref.app.remove".equals(ev.first)) {
                if (isAdded()) {
                    // Edits the result only after task 12 has finished, so a removal during
                    // scanning does not change the list.
                    if (appInfoPresenter != null && appInfoPresenter.createResult() != null && ScanManager.isScanFinished(12)) {
                        appInfoPresenter.createResult().removeByPath((String) ev.second);
                        adapter.setItems(appInfoPresenter.createResult().getItems());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }
}
