/*
 * Builds and drives the home cleaning tab: a top pager, a floating size bar that fades in as the
 * page scrolls, a three-column shortcut grid, and several sections of list rows. Most rows open a
 * routed screen and log a show or click statistic. onCreate connects the fragment to
 * activity-scoped LiveData from CleanFragmentViewModel, publishing itself as the DispatchCleanView
 * and observing state messages, and registers with EventBus; onDestroy undoes each of these steps.
 * Scan results arrive through the DispatchCleanView callbacks, which update the size text,
 * recolour the header into blue, orange or red tiers, and switch grid animation on or off. Public
 * static flags hold state shared by every instance in the process.
 */
package com.zenretec.ui.home.clean;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.DeepLinkRouter;
import com.app.core.InstalledAppManager;
import com.app.core.ActivityRouter;
import com.app.core.FastClickChecker;
import com.app.core.SmoothScroller;
import com.app.core.CleanPrefs;
import com.app.core.CleanStats;
import com.app.core.SizeFormatter;
import com.app.core.CollectionUtils;
import com.app.core.AppLockSettings;
import com.app.core.CategoryGroup;
import com.app.core.ActivityUtils3;
import com.app.core.ScanManager;
import com.app.core.AppUtils;
import com.app.core.DownloadTask;
import com.app.core.ToastUtils;
import com.app.core.SocialAppFilter;
import com.app.core.ActionInfo;
import com.app.core.DesktopWidgetManager;
import com.app.core.FloatWindowUtil;
import com.app.core.StatusBarUtils2;
import com.app.core.FileEntry;
import com.app.core.PictureScanManager;
import com.app.core.ActivityTracker2;
import com.app.core.PermissionCallback;
import com.app.core.AppInstallChecker;
import com.app.core.ThreadUtils;
import com.app.core.Message2;
import com.app.core.DisplayUtils;
import com.app.core.RefreshEvent;
import com.app.core.ScanResultEvent;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.floatwindow.FloatPermissionDialog;
import com.zenretec.rn.RNActivity;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.filebrowser.MyViewPager;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.ScrollTabHolder;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.child.TopOtherFragment;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.home.view.SlidingIndicator;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are looked up once in onCreateView through initViews, and most handlers null-check their
 * fields, because the event and LiveData callbacks can fire before views exist or after they are
 * gone.
 */
public class CleanFragment extends HomeBaseFragment implements DispatchCleanView {

    private NestedScrollView scrollView;
    private MyViewPager viewPager;
    private SlidingIndicator indicator;
    private CleanFragmentPagerAdapter pagerAdapter;
    private View patchSwitch;
    private View layoutClose;
    private View layoutOpen;

    /**
     * Lets onResume skip hideTopIfNeeded on the first resume and apply it only when the user comes
     * back to the tab.
     */
    private boolean firstResume = true;
    /**
     * Zero means no tier colour has been chosen yet; lazyLoad then falls back to the blue start
     * colour, and updateBgByJunkSize overwrites it only while the tab is user-visible.
     */
    @ColorInt
    private int topBgColor = 0;

    private ViewGroup scanContainer;
    private RelativeLayout suspendLayout;
    private TextView sizeText;

    private TextView suspendCleanText;
    private TextView unitText;

    /**
     * Activity-scoped state channel fetched in observeViewModel; kept so onDestroy can remove the
     * observers it added.
     */
    private MutableLiveData<Message2> stateLiveData;
    /**
     * Created in initFunctionGrid; when the activity was absent at that point it stays null, so
     * every later use checks it.
     */
    private GridFunAdapter gridAdapter;

    // The "topClean" show statistic is sent only once
    private boolean topTipPending = true;

    /**
     * At most one live subscription to scan task 1; checkWechatScan replaces it and onDestroy
     * unsubscribes it.
     */
    private ScanTaskObserver wechatObserver;

    /**
     * Static, so once checkWechatScan passes its checks the scan check is disabled for every
     * instance until something resets the flag.
     */
    public static boolean wechatScanEnabled = true;
    /**
     * Cleared by onEnduranceClick when the matching row is tapped; being static, the cleared value
     * outlives this fragment instance.
     */
    public static boolean powerCleanEnabled = true;
    public static boolean coolCleanEnabled = true;
    /**
     * Header scroll distance in pixels (252dp minus the status bar), computed once in onCreate and
     * passed to every onTopBgUpdate call.
     */
    private int scrollRange = 0;

    // Track already-shown items to avoid duplicate show statistics
    private final List<String> shownPositions = new ArrayList<>();

    private LottieAnimationView coolAnim;
    private LottieAnimationView powerAnim;
    private LottieAnimationView lagAnim;

    /**
     * Loaded from CleanPrefs in onCreate, which also resets the stored preference, so the
     * deep-clean route in onSuspendCleanClick applies only until the next onCreate reads the
     * cleared value.
     */
    public static boolean needDeepCleanDisplay = false;

    /**
     * Guards the body of the scan observer so the size check and the similar-picture scan run once
     * per process, not on every status change.
     */
    public static boolean picScanPending = true;

    /**
     * First-entry state of the home page, shared by every instance; HomeTabActivity sets them back
     * to true when it is destroyed.
     */
    public static boolean firstEnter = true;
    public static boolean firstScan = true;
    public static boolean firstShow = true;

    /**
     * Mirror of showTopIfNeeded: when TopOtherFragment no longer wants the tip, it collapses the
     * adapter to its reduced page set and hides the indicator; the visibility check avoids a
     * redundant layout pass.
     */
    private void hideTopIfNeeded() {
        if (!TopOtherFragment.shouldShowTopTip()) {
            if (pagerAdapter != null && pagerAdapter.isShowAll()) {
                pagerAdapter.setShowAll(false);
            }
            if (indicator != null && indicator.getVisibility() != View.GONE) {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left-pads a hex string with zeros to eight characters so the caller can drop the first two
     * as the alpha byte. For example, "ff00ff" (an int colour with zero alpha) becomes "00ff00ff".
     * Strings of eight or more characters are returned unchanged.
     */
    private String padToEightDigits(String num) {
        int len = num.length();
        StringBuilder sb = new StringBuilder();
        if (len < 8) {
            while (len < 8) {
                sb.setLength(0);
                sb.append("0").append(num);
                num = sb.toString();
                len = num.length();
            }
        }
        return num;
    }

    /**
     * The optional second tile is shown and counted only when SocialAppFilter allows it. The
     * "unused" show event is sent every time, so both tiles share one click handler keyed by view
     * id.
     */
    private void bindAppManager(View root) {
        if (root == null) return;
        View block = root.findViewById(R.id.layout_app_manager);
        View.OnClickListener listener = v -> onAppManagerClick(v);

        block.findViewById(R.id.fl_app_clean).setOnClickListener(listener);
        if (SocialAppFilter.canUseFilter()) {
            block.findViewById(R.id.fl_app_pretend).setVisibility(View.VISIBLE);
            block.findViewById(R.id.fl_app_pretend).setOnClickListener(listener);
            sendCleanTabShow("applock2");
        }
        sendCleanTabShow("unused");
    }

    /**
     * The VIP icon skips the fast-click and VIP checks that other rows apply and opens the RN pay
     * page with "Home" as its source.
     */
    private void bindVip(View root) {
        root.findViewById(R.id.iv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNActivity.open("Pay", "Home", null);
            }
        });
    }

    /**
     * Builds the three-column shortcut grid, so the six entries added here fill two rows. The list
     * order defines each item's grid position.
     */
    private void initFunctionGrid(View root) {
        if (root == null || getActivity() == null) {
            return;
        }

        RecyclerView grid = root.findViewById(R.id.gri_function_container);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        gridAdapter = new GridFunAdapter(getActivity());
        // Turning off change animations stops refreshItemStates from cross-fading cells every time
        // their state is rebound.
        RecyclerView.ItemAnimator animator = grid.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        grid.setAdapter(gridAdapter);

        // Each entry pairs an icon, a label and a target activity with two optional strings, some
        // of them null; setType tags the cell for the adapter's per-type highlight flags.
        ArrayList<GridFunAdapter.FuncItem> items = new ArrayList<>();
        items.add(new GridFunAdapter.FuncItem(R.drawable.home_ic_sjjs14, ActivityTracker2.getContext().getString(R.string.phone_speed_on), SpeedupActivity.class, null, "speedUp").setType(GridFunAdapter.TYPE_SPEEDUP));
        items.add(new GridFunAdapter.FuncItem(R.drawable.home_ic_sdql, ActivityTracker2.getContext().getString(R.string.deep_clean), DeepCleanActivity.class, "action_start_deep_clean_scan", "deepclean").setType(GridFunAdapter.TYPE_DEEP_CLEAN));
        items.add(new GridFunAdapter.FuncItem(R.drawable.home_ic_wxzq2, ActivityTracker2.getContext().getString(R.string.wechat_clean), TencentCleanActivity.class, "clean_wechat", "wechatClean").setType(GridFunAdapter.TYPE_WECHAT));
        items.add(new GridFunAdapter.FuncItem(R.drawable.home_ic_dspzq2, ActivityTracker2.getContext().getString(R.string.video_clean), ClassifyActivity.class, "show_video_clean", "videoClean").setType(GridFunAdapter.TYPE_VIDEO));
        items.add(new GridFunAdapter.FuncItem(R.drawable.home_ic_bdcs, ActivityTracker2.getContext().getString(R.string.virus_clean), VirusCleanActivity.class, null, null).setType(GridFunAdapter.TYPE_VIRUS));
        items.add(new GridFunAdapter.FuncItem(R.drawable.home_ic_tpzq, ActivityTracker2.getContext().getString(R.string.pic_clean), PicCleanActivity.class, null, "picClean").setType(GridFunAdapter.TYPE_IMAGE));

        if (gridAdapter != null) {
            gridAdapter.setItems(items);
            // The initial refresh applies the static highlight flags, such as wechatSizeShown,
            // that may have been set before this grid existed.
            gridAdapter.refreshItemStates();
        }
    }

    /**
     * Binds the clean-up rows. All four rows share one handler that switches on view id, and
     * patchSwitch is kept so a tap or onDestroy can stop any animation attached to that button.
     */
    private void bindCleanUpItems(View container) {
        if (container == null) {
            return;
        }

        View root = container.findViewById(R.id.ll_clean_up);
        if (root == null) {
            return;
        }

        View itemPatch = root.findViewById(R.id.item_patch);
        patchSwitch = itemPatch.findViewById(R.id.tv_switch);

        View itemQq = root.findViewById(R.id.item_qq_clean);
        View itemApk = root.findViewById(R.id.item_apk_clean);
        View itemNet = root.findViewById(R.id.item_speed_net);

        View.OnClickListener listener = v -> onCleanUpItemClick(v);
        itemPatch.setOnClickListener(listener);
        itemQq.setOnClickListener(listener);
        itemApk.setOnClickListener(listener);
        itemNet.setOnClickListener(listener);

        // bindListItem fills the icon, title, subtitle and button text; the last argument controls
        // only the divider, and it is false for the APK row.
        bindListItem(itemPatch, R.drawable.home_ic_spql, getString(R.string.home_patch_clean), getString(R.string.home_patch_clean_des), "去清理", true);
        sendCleanTabShow("patchClean");

        bindListItem(itemQq, R.drawable.home_ic_qqzq3, "QQ专清", "大量QQ垃圾文件占用空间", "去清理", true);
        bindListItem(itemApk, R.drawable.home_ic_azb, "安装包清理", "建议清理", "去清理", false);
        sendCleanTabShow("apkClean");
        bindListItem(itemNet, R.drawable.home_ic_wljs, "网络加速", "网速可提高10%", "去加速", true);
        sendCleanTabShow("netAcceleration");

        // The QQ row stays in the layout but is hidden with GONE when the app is absent, and its
        // show statistic is sent only when the row is visible.
        if (AppInstallChecker.isQqInstalled()) {
            itemQq.setVisibility(View.VISIBLE);
            sendCleanTabShow("qqClean");
        } else {
            itemQq.setVisibility(View.GONE);
        }
    }

    /**
     * Both tool tiles share onConvenientClick; their show events are logged once per fragment
     * instance through sendCleanTabShow.
     */
    private void bindConvenientOptimization(View container) {
        if (container == null) {
            return;
        }
        View block = container.findViewById(R.id.layout_convenient_optimization);
        View.OnClickListener listener = v -> onConvenientClick(v);
        block.findViewById(R.id.fl_recommend_tools_pic).setOnClickListener(listener);
        block.findViewById(R.id.fl_recommend_tools_pic_find).setOnClickListener(listener);
        sendCleanTabShow("compress");
        sendCleanTabShow("picback");
    }

    /**
     * Binds each list section from the same root; every binder checks for a null container itself,
     * so this call order only affects the order of show statistics.
     */
    private void bindAllSections(View container) {
        bindCleanUpItems(container);
        bindEndurance(container);
        bindAutoCleanSection(container);
        bindConvenientOptimization(container);
        bindPrivacySection(container);
        bindAppManager(container);
    }

    /**
     * Each of the four automation rows exists twice, once inside layoutClose with an action button
     * and once inside layoutOpen with a greyed label. refreshAutoItems later chooses which copy is
     * visible, so this method only fills the content.
     */
    private void bindAutoCleanSection(View root) {
        if (root == null) {
            return;
        }
        layoutClose = root.findViewById(R.id.layout_clean_close);
        layoutOpen = root.findViewById(R.id.layout_clean_open);
        // Both containers must be found before anything is bound; if either is missing,
        // refreshAutoItems also returns early because the fields are null.
        if (layoutClose == null || layoutOpen == null) {
            return;
        }

        View itemAutoClose = layoutClose.findViewById(R.id.item_auto);
        View itemDesktopClose = layoutClose.findViewById(R.id.item_desktop);
        View itemNotifyClose = layoutClose.findViewById(R.id.item_notify);
        View itemFloatClose = layoutClose.findViewById(R.id.item_float);

        View itemAutoOpen = layoutOpen.findViewById(R.id.item_auto);
        View itemDesktopOpen = layoutOpen.findViewById(R.id.item_desktop);
        View itemNotifyOpen = layoutOpen.findViewById(R.id.item_notify);
        View itemFloatOpen = layoutOpen.findViewById(R.id.item_float);

        // Close-state rows use bindListItem with the default coloured button, while open-state
        // rows pass greyButton true to look inactive.
        bindListItem(itemAutoClose, R.drawable.home_ic_zdql, "自动清理", "每日解锁后自动清理垃圾", "立即开启", true);
        bindListItemWithFlag(itemAutoOpen, R.drawable.home_ic_zdql, "自动清理", "每日解锁后自动清理垃圾", "已开启", true, true);
        bindListItem(itemDesktopClose, R.drawable.home_ic_zmgj, getString(R.string.desktop_widget), getString(R.string.desktop_widget_desc), "立即开启", true);
        bindListItemWithFlag(itemDesktopOpen, R.drawable.home_ic_zmgj, getString(R.string.desktop_widget), getString(R.string.desktop_widget_desc), "已开启", true, true);
        bindListItem(itemNotifyClose, R.drawable.home_ic_tzlql2, "通知栏清理", "远离通知打扰", "立即开启", true);
        bindListItemWithFlag(itemNotifyOpen, R.drawable.home_ic_tzlql2, "通知栏清理", "远离通知打扰", "已开启", true, true);
        bindListItem(itemFloatClose, R.drawable.home_ic_float, "悬浮窗实时优化", "时刻保持手机流畅运行", "立即开启", false);
        bindListItemWithFlag(itemFloatOpen, R.drawable.home_ic_float, "悬浮窗实时优化", "时刻保持手机流畅运行", "已开启", false, true);

        // A generic home show event is sent once for the whole section, unlike the per-position
        // events sent through sendCleanTabShow.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("home").setPageName("home").build());

        // Click handlers go on the close-state rows and on the open notify row only; the other
        // open rows have no handler bound here.
        View.OnClickListener listener = v -> onAutoItemClick(v);
        itemAutoClose.setOnClickListener(listener);
        itemDesktopClose.setOnClickListener(listener);
        itemNotifyClose.setOnClickListener(listener);
        itemNotifyOpen.setOnClickListener(listener);
        itemFloatClose.setOnClickListener(listener);
    }

    /**
     * Binds the privacy and folder rows to one id-switching handler. The Wi-Fi row depends on a
     * cloud preference read once per bind.
     */
    private void bindPrivacySection(View container) {
        if (container == null) {
            return;
        }

        View root = container.findViewById(R.id.ll_privacy);
        if (root == null) {
            return;
        }

        View itemPrivacyClean = root.findViewById(R.id.item_privacy_clean);
        View itemPrivacyCheck = root.findViewById(R.id.item_privacy_check);
        View itemWifiSecure = root.findViewById(R.id.item_wifi_secure);
        View itemEmptyDir = root.findViewById(R.id.item_empty_dir);
        View itemRootDir = root.findViewById(R.id.item_root_dir);

        boolean showWifi = CleanPrefs.isWifiShowEnabled();
        View.OnClickListener listener = v -> onPrivacyItemClick(v);
        itemPrivacyClean.setOnClickListener(listener);
        itemPrivacyCheck.setOnClickListener(listener);
        itemWifiSecure.setOnClickListener(listener);
        itemEmptyDir.setOnClickListener(listener);
        itemRootDir.setOnClickListener(listener);

        bindListItem(itemPrivacyClean, R.drawable.home_ic_yshj, getString(R.string.home_privacy_traces_clean), getString(R.string.home_privacy_traces_clean_des), "立即清理", true);
        // The leakage-check divider follows showWifi, so it is drawn only when the Wi-Fi row below
        // it is shown.
        bindListItem(itemPrivacyCheck, R.drawable.home_ic_ysxf, getString(R.string.home_leakage_risk_scan), getString(R.string.home_leakage_risk_scan_des), "立即检测", showWifi);

        if (showWifi) {
            itemWifiSecure.setVisibility(View.VISIBLE);
            bindListItem(itemWifiSecure, R.drawable.home_ic_wifi, getString(R.string.recommend_tools_wifi_scan), getString(R.string.recommend_tools_wifi_scan_des), "立即扫描", false);
            sendCleanTabShow("wifi");
        } else {
            itemWifiSecure.setVisibility(View.GONE);
        }

        // The last two rows always pass false for the divider and are always counted by
        // sendCleanTabShow, unlike the Wi-Fi row.
        bindListItem(itemEmptyDir, R.drawable.home_ic_kwjjql, getString(R.string.empty_dir_clean), getString(R.string.recommend_tools_empty_dir_clean_des), "立即扫描", false);
        bindListItem(itemRootDir, R.drawable.home_ic_gmlql, getString(R.string.root_dir_clean), getString(R.string.recommend_toolsroot_dir_clean_des), "立即扫描", false);
        sendCleanTabShow("privacyTraces");
        sendCleanTabShow("leakageRisk");
        sendCleanTabShow("emptyDir");
        sendCleanTabShow("rootDir");
    }

    /**
     * Sets up the floating size bar that fades in as the scroll view moves. It starts fully
     * transparent so it is invisible until updateSuspendAlpha raises the alpha.
     */
    private void initSuspendLayout(View root) {
        suspendLayout = root.findViewById(R.id.rl_suspend_layout);
        // mutate() gives this view its own drawable state, so setting the alpha does not change
        // other views that share the same background resource.
        suspendLayout.getBackground().mutate().setAlpha(0);

        // The cast requires the bar's parent to be a FrameLayout; any other parent would throw
        // ClassCastException here.
        ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams) suspendLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // The top margin of 48dp plus the status bar height places the bar just below the title
        // area.
        params.setMargins(0, DisplayUtils.dpToPx(48.0F) + statusBarHeight, 0, 0);
        suspendLayout.setLayoutParams(params);

        sizeText = root.findViewById(R.id.tv_suspend_size);
        unitText = root.findViewById(R.id.tv_suspend_unit);
        suspendCleanText = root.findViewById(R.id.tv_suspend_clean);
        suspendCleanText.setOnClickListener(v -> onSuspendCleanClick(v));
    }

    /**
     * Binds the three endurance rows. The Lottie views are kept in fields so the click handler and
     * onDestroy can cancel them.
     */
    private void bindEndurance(View container) {
        if (container == null) {
            return;
        }
        View root = container.findViewById(R.id.layout_endurance_protection);
        if (root == null) {
            return;
        }

        View itemCpu = root.findViewById(R.id.rl_endurance_protection_cpu);
        coolAnim = root.findViewById(R.id.lottie_endurance_protection_cpu);

        View itemPower = root.findViewById(R.id.rl_endurance_protection_power);
        powerAnim = root.findViewById(R.id.lottie_endurance_protection_power);

        View itemLag = root.findViewById(R.id.rl_endurance_protection_lag);
        lagAnim = root.findViewById(R.id.lottie_endurance_protection_lag);

        View.OnClickListener listener = v -> onEnduranceClick(v);
        itemCpu.setOnClickListener(listener);
        itemPower.setOnClickListener(listener);
        itemLag.setOnClickListener(listener);

        sendCleanTabShow("coolClean");
        sendCleanTabShow("powerClean");
        sendCleanTabShow("slowOptimize");
    }

    /**
     * The pager uses the child fragment manager, so its pages are owned by this fragment's
     * lifecycle rather than the activity's.
     */
    private void initTopPager(View root) {
        if (root == null) {
            return;
        }

        scanContainer = root.findViewById(R.id.rl_scan_container);
        viewPager = root.findViewById(R.id.view_pager_top);
        indicator = root.findViewById(R.id.view_pager_indicator);

        pagerAdapter = new CleanFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Replaces the pager's scroller so that programmatic page changes, such as setCurrentItem
        // in showTopIfNeeded, animate over the given duration.
        SmoothScroller.installScroller(getContext(), viewPager, 500);
    }

    /**
     * Order matters: initTopPager and the scrollView lookup must run before bindListeners, which
     * attaches listeners to both. With no activity, nothing is bound, and lazyLoad then returns
     * early because scrollView is null.
     */
    private void initViews(View root) {
        if (getActivity() == null) {
            return;
        }

        scrollView = root.findViewById(R.id.scrollview);
        initTopPager(root);
        initFunctionGrid(root);
        bindVip(root);
        initSuspendLayout(root);
        bindAllSections(root);
        bindListeners();
    }

    /**
     * Both the close-state and open-state copies of a row share an id, so one switch serves both.
     * Every branch here sits behind the VIP check, and the fast-click guard runs before it.
     */
    private void onAutoItemClick(View v) {
        if (v == null || FastClickChecker.isFastClick()) return;
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) return;

        String position = null;
        int id = v.getId();
        switch (id) {
            case R.id.item_auto:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 21);
                // Called right after opening the route so the row state is re-read at once;
                // onResume will refresh it again when the user returns.
                refreshAutoItems();
                position = "autoClean";
                break;
            case R.id.item_desktop:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 22);
                position = "desktop";
                break;
            case R.id.item_notify:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 23);
                position = "notificationClean";
                break;
            // The float row opens a permission dialog instead of a route, and the dialog's action
            // callback refreshes the rows. No position is set, so only the generic home click
            // event is logged for this row.
            case R.id.item_float:
                if (getActivity() != null) {
                    FloatPermissionDialog dialog = FloatPermissionDialog.newInstance("clean");
                    dialog.setOnActionListener(() -> refreshAutoItems());
                    dialog.show(getActivity().getSupportFragmentManager(), "floatPermissionDialog");
                }
                position = null;
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("home").setPageName("home").build());
                break;
            default:
                break;
        }
        // Only branches that set a position log a tab click, so unknown ids are ignored quietly.
        if (!TextUtils.isEmpty(position)) sendCleanTabClick(position);
    }

    /**
     * The patch branch also stops any animation on the saved patch button, so it does not keep
     * running after the user has responded to it.
     */
    private void onCleanUpItemClick(View v) {
        if (v == null || FastClickChecker.isFastClick()) return;

        String position = null;
        int id = v.getId();
        switch (id) {
            case R.id.item_patch:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 12);
                if (patchSwitch != null && patchSwitch.getAnimation() != null) {
                    patchSwitch.getAnimation().cancel();
                    patchSwitch.setAnimation(null);
                }
                position = "patchClean";
                break;
            case R.id.item_qq_clean:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 9);
                position = "qqClean";
                break;
            case R.id.item_apk_clean:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 3);
                position = "apkClean";
                break;
            case R.id.item_speed_net:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 28);
                position = "netAcceleration";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(position)) sendCleanTabClick(position);
    }

    /**
     * Same pattern as the other handlers: the view id picks a route number and a statistics
     * position, and an unmatched id does nothing.
     */
    private void onAppManagerClick(View v) {
        if (v == null || FastClickChecker.isFastClick()) return;
        String position = null;
        switch (v.getId()) {
            case R.id.fl_app_clean:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 24);
                position = "unused";
                break;
            case R.id.fl_app_pretend:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 25);
                position = "applock2";
                break;
        }
        if (!TextUtils.isEmpty(position)) sendCleanTabClick(position);
    }

    private void onConvenientClick(View v) {
        if (v == null || FastClickChecker.isFastClick()) return;
        String position = null;
        switch (v.getId()) {
            case R.id.fl_recommend_tools_pic:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 6);
                position = "compress";
                break;
            case R.id.fl_recommend_tools_pic_find:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 19);
                position = "picback";
                break;
        }
        if (!TextUtils.isEmpty(position)) sendCleanTabClick(position);
    }

    /**
     * Each privacy row maps to its own route number; the Wi-Fi row can only be clicked when
     * bindPrivacySection made it visible.
     */
    private void onPrivacyItemClick(View v) {
        if (v == null || FastClickChecker.isFastClick()) return;
        String position = null;
        switch (v.getId()) {
            case R.id.item_privacy_clean:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 13);
                position = "privacyTraces";
                break;
            case R.id.item_privacy_check:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 14);
                position = "leakageRisk";
                break;
            case R.id.item_wifi_secure:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 11);
                position = "wifi";
                break;
            case R.id.item_empty_dir:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 39);
                position = "emptyDir";
                break;
            case R.id.item_root_dir:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 40);
                position = "rootDir";
                break;
        }
        if (!TextUtils.isEmpty(position)) sendCleanTabClick(position);
    }

    /**
     * Handles the floating bar's clean button. It does not use the fast-click guard, so repeated
     * taps can each start an activity or a permission request.
     */
    private void onSuspendCleanClick(View v) {
        if (!DeepLinkRouter.checkVip(getClass().getSimpleName())) return;

        // When a deep-clean display is pending, this opens the deep-clean screen directly;
        // otherwise storage permission is required first.
        if (needDeepCleanDisplay) {
            startActivity(new Intent(getActivity(), DeepCleanActivity.class));
        } else {
            PermissionPrivacyHelper.requestStoragePermission(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedList, List<String> notGrantedList) {
                    ToastUtils.showToastResShort(R.string.regularization_storage_permission_tip);
                }
                @Override
                public void onPermissionsGranted(List<String> grantedList) {
                    openSilverActivity();
                    // Set after opening the screen so TopCleanFragment can pick up the pending
                    // clean request when it next checks the flag.
                    TopCleanFragment.startCleanPending = true;
                }
            });
        }
        // The condition tests a literal, non-empty string, so the topClean click event is sent on
        // every call that passes the VIP check.
        if (!TextUtils.isEmpty("topClean")) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("cleanTab")
                    .setPageName("main")
                    .setPosition("topClean").build());
        }
    }

    /**
     * Each tap cancels and hides the row's Lottie hint. The cool and power rows also clear their
     * static flags; the lag row has no flag.
     */
    private void onEnduranceClick(View v) {
        if (v == null || FastClickChecker.isFastClick()) return;

        String position = null;
        int id = v.getId();
        switch (id) {
            case R.id.rl_endurance_protection_cpu:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 7);
                coolCleanEnabled = false;
                if (coolAnim != null) {
                    coolAnim.cancelAnimation();
                    coolAnim.setVisibility(View.GONE);
                }
                position = "coolClean";
                break;
            case R.id.rl_endurance_protection_power:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 8);
                powerCleanEnabled = false;
                if (powerAnim != null) {
                    powerAnim.cancelAnimation();
                    powerAnim.setVisibility(View.GONE);
                }
                position = "powerClean";
                break;
            case R.id.rl_endurance_protection_lag:
                ActivityRouter.getInstance().openRouteDefault(getActivity(), 18);
                if (lagAnim != null) {
                    lagAnim.cancelAnimation();
                    lagAnim.setVisibility(View.GONE);
                }
                position = "slowOptimize";
                break;
        }
        if (!TextUtils.isEmpty(position)) sendCleanTabClick(position);
    }

    /**
     * setBackgroundColor replaces the drawable with a new opaque one, so the current alpha is read
     * first and reapplied; otherwise the bar would snap to fully visible regardless of scroll
     * position.
     */
    private void setSuspendBackground(int color) {
        int alpha = suspendLayout.getBackground().getAlpha();
        suspendLayout.setBackgroundColor(color);
        suspendLayout.getBackground().mutate().setAlpha(alpha);
        suspendLayout.postInvalidate();
        // Re-syncs the text colours to the same alpha, because the tier colour may have changed
        // the suspend text's RGB.
        updateSuspendAlpha(alpha);
    }

    private void sendCleanTabClick(String position) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("cleanTab")
                .setPageName("main")
                .setPosition(position)
                .build());
    }

    /**
     * Deduplicates by position within this instance: the first call logs a show event, and later
     * calls with the same string do nothing. A new fragment instance starts with an empty list and
     * logs again.
     */
    private void sendCleanTabShow(String position) {
        if (!shownPositions.contains(position)) {
            shownPositions.add(position);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("cleanTab")
                    .setPageName("main")
                    .setPosition(position)
                    .build());
        }
    }

    /**
     * Chooses, for each of the four automation rows, whether the close-state or open-state copy is
     * visible, and counts the rows still off to pick the container layout. For example, two rows
     * off gives a mixed state: both containers are shown and the open title is hidden.
     */
    private void refreshAutoItems() {
        if (layoutClose == null || layoutOpen == null) {
            return;
        }

        View itemAutoClose = layoutClose.findViewById(R.id.item_auto);
        View itemDesktopClose = layoutClose.findViewById(R.id.item_desktop);
        View itemNotifyClose = layoutClose.findViewById(R.id.item_notify);
        View itemFloatClose = layoutClose.findViewById(R.id.item_float);

        View itemAutoOpen = layoutOpen.findViewById(R.id.item_auto);
        View itemDesktopOpen = layoutOpen.findViewById(R.id.item_desktop);
        View itemNotifyOpen = layoutOpen.findViewById(R.id.item_notify);
        View itemFloatOpen = layoutOpen.findViewById(R.id.item_float);
        View openTitle = layoutOpen.findViewById(R.id.tv_title);

        int closeCount = 0;

        // The auto row counts as off only when the lock is neither opened nor has a pattern set;
        // either condition shows the open copy.
        boolean isLockOpened = AppLockSettings.isLockOpened();
        if (!isLockOpened && !AppLockSettings.isPatternSet()) {
            closeCount++;
            itemAutoClose.setVisibility(View.VISIBLE);
            itemAutoOpen.setVisibility(View.GONE);
        } else {
            itemAutoClose.setVisibility(View.GONE);
            itemAutoOpen.setVisibility(View.VISIBLE);
        }

        // If the cloud switch disables the desktop widget, the row is treated as open even without
        // a widget, so it never adds to closeCount.
        if (CleanPrefs.isCloudDesktopWidgetEnabled() && !DesktopWidgetManager.getInstance().hasWidget(1)) {
            closeCount++;
            itemDesktopClose.setVisibility(View.VISIBLE);
            itemDesktopOpen.setVisibility(View.GONE);
        } else {
            itemDesktopClose.setVisibility(View.GONE);
            itemDesktopOpen.setVisibility(View.VISIBLE);
        }

        // Notification clean counts as off only when the settings screen exists and neither the
        // listener-based auto cancel nor the stored opened flag is set.
        boolean hasNotifySetting = AppUtils.isNotificationSettingsAvailable();
        boolean isAutoCancel = AppUtils.isNotificationListenerEnabled() && CleanPrefs.isEnableCleanNotification();
        if (hasNotifySetting && !isAutoCancel && !CleanPrefs.isNotificationCleanOpened()) {
            closeCount++;
            itemNotifyClose.setVisibility(View.VISIBLE);
            itemNotifyOpen.setVisibility(View.GONE);
        } else {
            itemNotifyClose.setVisibility(View.GONE);
            itemNotifyOpen.setVisibility(View.VISIBLE);
        }

        // Either a failed draw check or a missing overlay permission marks the float row as off.
        if (!FloatWindowUtil.canDrawOverlays(getActivity()) || !FloatWindowUtil.hasOverlayPermission()) {
            closeCount++;
            itemFloatClose.setVisibility(View.VISIBLE);
            itemFloatOpen.setVisibility(View.GONE);
        } else {
            itemFloatClose.setVisibility(View.GONE);
            itemFloatOpen.setVisibility(View.VISIBLE);
        }

        // The open title appears only when every row is on; in the mixed case it is hidden so the
        // open rows sit under the close section's heading.
        if (closeCount == 0) {
            // All open
            layoutClose.setVisibility(View.GONE);
            layoutOpen.setVisibility(View.VISIBLE);
            openTitle.setVisibility(View.VISIBLE);
        } else if (closeCount == 4) {
            // All closed
            layoutClose.setVisibility(View.VISIBLE);
            layoutOpen.setVisibility(View.GONE);
        } else {
            // Mixed: both visible
            layoutClose.setVisibility(View.VISIBLE);
            layoutOpen.setVisibility(View.VISIBLE);
            openTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes scan task 1 only when the gate below passes, and only after the installed-app list has
     * loaded, so an early call can return without disabling the check.
     */
    private void checkWechatScan() {
        // Only once, and at least two days after the stored WeChat clean time
        if (wechatScanEnabled && ((System.currentTimeMillis() - CleanPrefs.getWechatCleanTime()) >= 172800000L)
                && InstalledAppManager.getInstance().isLoaded()
                && InstalledAppManager.getInstance().isInstalled("com.tencent.mm")) {
            // Cleared before any scanning starts, so a later onScanEnd cannot start a second check
            // even while this one is still running.
            wechatScanEnabled = false;
            // If the task already finished, the size is checked at once; this path neither reads
            // picScanPending nor starts the similar-picture scan.
            if (ScanManager.isScanFinished(1)) {
                checkWechatSize();
            } else {
                // Drops any earlier observer first so at most one subscription exists and
                // onDestroy can release it through the field.
                if (wechatObserver != null) {
                    ScanManager.unsubscribe(1, wechatObserver);
                    wechatObserver = null;
                }
                // The observer ignores status changes until the task finishes, then unsubscribes
                // itself so it fires at most once.
                wechatObserver = new ScanTaskObserver() {
                    @Override
                    public void onScanTaskStatusChange() {
                        if (ScanManager.isScanFinished(1)) {
                            if (CleanFragment.picScanPending) {
                                CleanFragment.picScanPending = false;
                                checkWechatSize();
                                JunkSimilarPicManage.getInstance().scanIfNeeded();
                            }
                            ScanManager.unsubscribe(1, this);
                        }
                    }
                };
                // The task is started before the observer subscribes; the isScanFinished check
                // inside the callback makes the result the same whichever happens first.
                ScanManager.runTask(1);
                ScanManager.subscribe(1, wechatObserver);
            }
        }
    }

    /**
     * Scroll changes feed the header holder and the floating bar's fade, and page scroll offsets
     * drive the indicator's sliding position.
     */
    private void bindListeners() {
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldX, oldY) -> onScrollChanged(v, scrollX, scrollY, oldX, oldY));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.updateSliding(position, positionOffset);
                }
            }
        });
    }

    /**
     * Convenience overload that binds a list row with the coloured, active button style.
     */
    private void bindListItem(View item, int iconRes, String title, String subTitle, String action, boolean showDivider) {
        bindListItemWithFlag(item, iconRes, title, subTitle, action, showDivider, false);
    }

    /**
     * Expects the row layout to contain the icon, two texts, a tv_switch button and a divider. A
     * null item is skipped, but a missing child would throw. INVISIBLE keeps the divider's space
     * so rows stay the same height.
     */
    private void bindListItemWithFlag(View item, int iconRes, String title, String subTitle, String action, boolean showDivider, boolean greyButton) {
        if (item == null) {
            return;
        }
        ((ImageView) item.findViewById(R.id.listFuncIcon)).setImageResource(iconRes);
        ((TextView) item.findViewById(R.id.listFuncText)).setText(title);
        ((TextView) item.findViewById(R.id.listFuncSubText)).setText(subTitle);
        TextView switchBtn = item.findViewById(R.id.tv_switch);
        switchBtn.setText(action);
        item.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);

        // The grey style marks rows that are already on; otherwise the button uses the coloured
        // background with white text.
        if (greyButton) {
            switchBtn.setBackgroundResource(R.drawable.bg_rect_gray);
            switchBtn.setTextColor(ContextCompat.getColor(ActivityTracker2.getContext(), R.color.color_666666));
        } else {
            switchBtn.setBackgroundResource(R.drawable.bg_clean_list_item_switch_btn);
            switchBtn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Same binding as bindListItemWithFlag for rows that have no action button.
     */
    private void bindSimpleItem(View item, int iconRes, String title, String secondRow, boolean showDivider) {
        if (item == null) {
            return;
        }
        ((ImageView) item.findViewById(R.id.listFuncIcon)).setImageResource(iconRes);
        ((TextView) item.findViewById(R.id.listFuncText)).setText(title);
        ((TextView) item.findViewById(R.id.listFuncSubText)).setText(secondRow);
        item.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only message code 1 is handled here; codes 2 and 3, which updateBgByJunkSize posts to the
     * same LiveData, are ignored by this observer.
     */
    private void onStateChanged(Message2 message) {
        if (isAdded() && !isActivityDestroyed() && message != null && message.what == 1) {
                showTopIfNeeded();
        }
    }

    /**
     * Expands the pager to show every page, then smooth-scrolls to page index 1 so the extra page
     * comes into view. Nothing happens when TopOtherFragment says the tip is not wanted.
     */
    private void showTopIfNeeded() {
        if (!TopOtherFragment.shouldShowTopTip()) {
            return;
        }
        if (pagerAdapter != null && !pagerAdapter.isShowAll()) {
            pagerAdapter.setShowAll(true);
            if (viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }
        }
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The LiveData is scoped to and observed with the activity, so observations follow the
     * activity's lifecycle and onDestroy must remove them explicitly.
     */
    private void observeViewModel() {
        FragmentActivity activity = getActivity();
        stateLiveData = CleanFragmentViewModel.fetchStateLiveData(activity);
        if (stateLiveData != null && !ActivityUtils3.isActivityDestroyed(activity)) {
            stateLiveData.observe(activity, this::onStateChanged);
        }
    }

    /**
     * Forwards each scroll to the header holder. Outside scan task 4, it maps scroll distance to
     * the floating bar's alpha.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        if (scrollTabHolder != null) scrollTabHolder.onScrollViewScroll(v);

        if (!ScanManager.isScanning(4) && suspendLayout != null && suspendLayout.getVisibility() == View.VISIBLE) {
            // Matches scrollRange: the header fades fully over 252dp minus the status bar height.
            int totalScrollY = DisplayUtils.dpToPx(252.0F) - StatusBarUtils2.getStatusBarHeight();
            int negScrollY = -scrollY;
            // Clamps the scroll to the fade range. With a range of 700px, scrollY 350 gives
            // 350*255/700 = 127, and scrollY 1000 is clamped to 700, giving 255.
            int maxScroll = Math.max(negScrollY, -totalScrollY);
            int alpha = (Math.abs(maxScroll) * 255) / totalScrollY;
            updateSuspendAlpha(alpha);

            // The topClean show event is sent the first time the bar becomes visible at all, and
            // then never again for this instance.
            if (topTipPending && alpha > 0) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("cleanTab")
                        .setPageName("main")
                        .setPosition("topClean")
                        .build());
                topTipPending = false;
            }
        }

        // Reads layoutClose's screen position on each scroll, so layoutClose must be bound before
        // scrolling starts or this throws.
        int[] loc = new int[2];
        layoutClose.getLocationOnScreen(loc);
    }

    /**
     * Runs when the tab is shown, pushing this tab's header state to the shared ScrollTabHolder,
     * because other tabs may have changed the title, icons and background.
     */
    @Override
    protected void lazyLoad(LayoutInflater inflater, View view, Bundle savedState, boolean isFirstShow) {
        super.lazyLoad(inflater, view, savedState, isFirstShow);
        if (scrollView == null) return;
        // Uses the tier colour last chosen by updateBgByJunkSize, falling back to blue before any
        // scan result has arrived.
        int backgroundColor = topBgColor == 0 ? ContextCompat.getColor(ActivityTracker2.getContext(), R.color.color_home_bg_start_blue) : topBgColor;
        if (scrollTabHolder != null) {
            scrollTabHolder.onTopRightIconUpdate(true);
            scrollTabHolder.onTopVisibility(true);
            scrollTabHolder.onTopBgUpdate(backgroundColor, scrollRange);
            scrollTabHolder.onScrollViewScroll(scrollView);
            scrollTabHolder.onTopTitleUpdate(false, true, getString(R.string.app_name), ContextCompat.getColor(ActivityTracker2.getContext(), R.color.white));
            scrollTabHolder.onTopIconUpdate(R.drawable.nav_ic_applock, true);
        }
        // Recolours the floating bar to the same colour while keeping its current scroll-driven
        // alpha.
        setSuspendBackground(backgroundColor);

        FragmentActivity activity = getActivity();
        if (activity != null) StatusBarUtils2.setTransparentStatusBar(activity, true);
    }

    /**
     * Checks that the fragment is attached and its activity is alive, because it can run from a
     * permission callback after the screen has gone.
     */
    public void openSilverActivity() {
        if (!isAdded() || ActivityUtils3.isActivityDestroyed(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("key_show_start_clean", true);
        intent.putExtra("from", 4);
        startActivity(intent);
    }

    /**
     * Registration order pairs with onDestroy: EventBus, the state observer and the dispatch
     * LiveData are set up here and released there.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        observeViewModel();
        scrollRange = DisplayUtils.dpToPx(252.0F) - StatusBarUtils2.getStatusBarHeight();

        // Publishes this fragment as the activity's DispatchCleanView, so scan results are routed
        // here until onDestroy clears the value to null.
        MutableLiveData<DispatchCleanView> dispatchView = CleanFragmentViewModel.fetchDispatchLiveData(getActivity());
        if (dispatchView != null) {
            dispatchView.setValue(this);
        }

        // Reads and clears the preference in one step, so a pending deep-clean display survives
        // only in the static field.
        needDeepCleanDisplay = CleanPrefs.isHomeNeedDisplayDeepClean();
        if (needDeepCleanDisplay) {
            CleanPrefs.setHomeNeedDisplayDeepClean(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sticky_layout_clean_new, container, false);
        initViews(root);
        return root;
    }

    /**
     * Undoes each onCreate registration and cancels every running animation, so no callback
     * reaches this instance after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Observers were added with the activity as owner, so they are removed here; otherwise
        // they would outlive the fragment.
        if (stateLiveData != null && getActivity() != null) stateLiveData.removeObservers(getActivity());

        MutableLiveData<DispatchCleanView> clearView = CleanFragmentViewModel.fetchDispatchLiveData(getActivity());
        if (clearView != null) clearView.setValue(null);

        // The scan observer holds a reference to this fragment, so it must be unsubscribed even if
        // the scan never finished.
        if (wechatObserver != null) {
            ScanManager.unsubscribe(1, wechatObserver);
            wechatObserver = null;
        }
        if (patchSwitch != null && patchSwitch.getAnimation() != null) {
            patchSwitch.getAnimation().cancel();
            patchSwitch.setAnimation(null);
        }
        if (coolAnim != null) coolAnim.cancelAnimation();
        if (powerAnim != null) powerAnim.cancelAnimation();
        if (lagAnim != null) lagAnim.cancelAnimation();
    }

    /**
     * Removes page listeners tied to the old view hierarchy, since the fragment can outlive its
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) viewPager.clearOnPageChangeListeners();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread instead of running it inside post(). The
     * refresh applies only when this fragment's activity is the resumed one, so background
     * instances do not rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(ActionInfo event) {
        if (!isAdded()) return;
        // Refresh only while this fragment's activity is the resumed one
        if (TextUtils.equals(event.action, "action_created") && event.getState() == 1
                && ActivityTracker2.getInstance().getResumedActivity() == getActivity()) {
            refreshAutoItems();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gridAdapter != null) gridAdapter.cancelAnimation();
    }

    /**
     * Runs on every resume to pick up changes made on the screens opened from this tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Timestamps the resume in the shared CleanStats singleton.
        CleanStats.getInstance().tempTime = System.currentTimeMillis();

        refreshAutoItems();

        // Skipped on the first resume so the pager keeps its initial page set until the user
        // returns.
        if (!firstResume) hideTopIfNeeded();

        firstResume = false;
        // Grid states are refreshed only while the fragment is both attached and visible.
        if (isAdded() && isVisible() && gridAdapter != null) gridAdapter.refreshItemStates();
    }

    /**
     * Scan completion starts the once-only size check, but only while attached.
     */
    @Override
    public void onScanEnd() {
        if (isAdded()) checkWechatScan();
    }

    /**
     * Compares the task's result size in bytes with the preference threshold in megabytes; for
     * example, a threshold of 200 means 209715200 bytes. Above it, the grid highlight is set on
     * the main thread; otherwise the shared flag is cleared.
     */
    private void checkWechatSize() {
        long size = 0L;
        IScanResult result = ScanManager.getScanResult(1);
        if (result != null) size = result.getSize();
        // A null result leaves size at 0, which always takes the clearing branch.
        if (size > CleanPrefs.getCleanWechatTipSize() * 1024 * 1024L) {
            ThreadUtils.runOnMainThread(() -> refreshGridHighlights());
        } else {
            GridFunAdapter.wechatSizeShown = false;
        }
    }

    /**
     * Sets the static highlight flag and rebinds the grid, but only while the fragment is attached
     * and its activity is not finishing.
     */
    private void refreshGridHighlights() {
        if (!isAdded() || ActivityUtils3.isActivityFinishing(getActivity()) || gridAdapter == null) return;
        GridFunAdapter.wechatSizeShown = true;
        gridAdapter.refreshItemStates();
    }

    /**
     * Maps junk size to a colour tier: up to 30 MiB is blue, up to 300 MiB is orange, and anything
     * above is red. For example, 100 MiB falls in the orange tier. Each tier sets the header
     * drawable and posts message codes 2 and 3 carrying a drawable and a colour resource.
     */
    private void updateBgByJunkSize(long junkSize) {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) return;

        // Fetched again here rather than read from stateLiveData, so it works even when
        // observeViewModel found no activity.
        MutableLiveData<Message2> stateData = CleanFragmentViewModel.fetchStateLiveData(activity);

        if (junkSize <= 31457280L) { // 30MB
            scanContainer.setBackgroundResource(R.drawable.bg_clean_home_gradient_blue);
            int bgColor;
            // topBgColor changes only when the header holder exists and the tab is user-visible;
            // otherwise the floating bar below keeps the previous colour.
            if (scrollTabHolder != null && isUserVisible()) {
                bgColor = ContextCompat.getColor(activity, R.color.color_home_bg_start_blue);
                topBgColor = bgColor;
                scrollTabHolder.onTopBgUpdate(bgColor, scrollRange);
            }
            if (isUserVisible()) {
                suspendCleanText.setTextColor(topBgColor);
                setSuspendBackground(topBgColor);
            }
            // setValue on the main thread delivers each message to active observers in order, so
            // posting twice in a row sends both the drawable and the colour.
            if (stateData != null) {
                stateData.setValue(new Message2(2, R.drawable.home_buttonbg_blue));
                stateData.setValue(new Message2(3, R.color.color_home_cleanbtn_blue));
            }
        } else if (junkSize <= 314572800L) { // 300MB
            scanContainer.setBackgroundResource(R.drawable.bg_clean_home_gradient_orange);
            int bgColor;
            if (scrollTabHolder != null && isUserVisible()) {
                bgColor = ContextCompat.getColor(activity, R.color.color_home_bg_start_orange);
                topBgColor = bgColor;
                scrollTabHolder.onTopBgUpdate(bgColor, scrollRange);
            }
            if (isUserVisible()) {
                suspendCleanText.setTextColor(topBgColor);
                setSuspendBackground(topBgColor);
            }
            if (stateData != null) {
                stateData.setValue(new Message2(2, R.drawable.home_buttonbg_orange));
                stateData.setValue(new Message2(3, R.color.color_home_cleanbtn_orange));
            }
        } else { // >300MB
            scanContainer.setBackgroundResource(R.drawable.bg_clean_home_gradient_red);
            int bgColor;
            if (scrollTabHolder != null && isUserVisible()) {
                bgColor = ContextCompat.getColor(activity, R.color.color_home_bg_start_red);
                topBgColor = bgColor;
                scrollTabHolder.onTopBgUpdate(bgColor, scrollRange);
            }
            if (isUserVisible()) {
                suspendCleanText.setTextColor(topBgColor);
                setSuspendBackground(topBgColor);
            }
            if (stateData != null) {
                stateData.setValue(new Message2(2, R.drawable.home_buttonbg_red));
                stateData.setValue(new Message2(3, R.color.color_home_cleanbtn_red));
            }
        }
    }

    /**
     * Applies one alpha to the bar's texts and backgrounds while keeping each text's RGB. The
     * first three checks use a non-short-circuit OR, so every operand is evaluated, but the result
     * is the same.
     */
    private void updateSuspendAlpha(int alpha) {
        if (suspendLayout == null | suspendCleanText == null | unitText == null || sizeText == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a malformed string, such as an
        // alpha above 255 that yields three hex digits; the catch then leaves every colour
        // unchanged.
        try {
            String alphaHex = Integer.toHexString(alpha);
            int suspendColor = suspendCleanText.getCurrentTextColor();
            int sizeColor = sizeText.getTextColors().getDefaultColor();
            // Pads alpha to two digits, so 10 becomes "0a" instead of "a".
            if (alphaHex.length() == 1) {
                alphaHex = "0" + alphaHex;
            }
            String alphaStr = padToEightDigits(Integer.toHexString(sizeColor));
            String suspendStr = padToEightDigits(Integer.toHexString(suspendColor));
            // Keeps the RGB after the two alpha digits and prefixes the new alpha. For example,
            // text colour ff333333 with alpha 0x80 becomes #80333333.
            sizeColor = Color.parseColor("#" + alphaHex + alphaStr.substring(2));
            suspendColor = Color.parseColor("#" + alphaHex + suspendStr.substring(2));
            sizeText.setTextColor(sizeColor);
            unitText.setTextColor(sizeColor);
            suspendCleanText.setTextColor(suspendColor);
            suspendCleanText.getBackground().mutate().setAlpha(alpha);
            suspendLayout.getBackground().mutate().setAlpha(alpha);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    // DispatchCleanView
    @Override
    public void refreshScanSize(long totalSize) {
        // Splits the byte total into a number and a unit, and shows them only when SizeFormatter
        // returns exactly two parts; the background tier is updated either way.
        if (!isAdded()) {
            return;
        }
        String[] parts = SizeFormatter.splitSize(totalSize);
        if (parts != null && parts.length == 2) {
            sizeText.setText(parts[0]);
            unitText.setText(parts[1]);
        }
        updateBgByJunkSize(totalSize);
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * A positive total shows the floating bar, with its alpha matched to the current scroll so the
     * bar does not flash, and pauses grid animation. A zero total restores the blue tier, hides
     * the bar and re-enables animation.
     */
    @Override
    public void showScanStopView(long totalSize) {
        if (!isAdded()) {
            return;
        }

        if (totalSize > 0L) {
            refreshScanSize(totalSize);
            if (suspendLayout != null) {
                suspendLayout.setVisibility(View.VISIBLE);
                // Same fade formula as onScrollChanged, applied here once because the bar may
                // appear while the page is already scrolled.
                int totalScrollY = DisplayUtils.dpToPx(252.0F) - StatusBarUtils2.getStatusBarHeight();
                if (scrollView != null) {
                    int negScrollY = -scrollView.getScrollY();
                    int maxScroll = Math.max(negScrollY, -totalScrollY);
                    int alpha = (Math.abs(maxScroll) * 255) / totalScrollY;
                    updateSuspendAlpha(alpha);
                    if (topTipPending && alpha > 0) {
                        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                .setActionId("show")
                                .setType("cleanTab")
                                .setPageName("main")
                                .setPosition("topClean")
                                .build());
                        topTipPending = false;
                    }
                }
            }
            // Grid animation stays off while junk is shown; the early return skips the reset
            // below.
            if (gridAdapter != null) {
                gridAdapter.setAnimationEnabled(false);
            }
            return;
        }

        if (gridAdapter != null) {
            gridAdapter.setAnimationEnabled(true);
        }
        // Zero falls in the blue tier, and the alpha is reset before the bar is hidden so it
        // starts transparent when it next appears.
        updateBgByJunkSize(0L);
        updateSuspendAlpha(0);
        suspendLayout.setVisibility(View.GONE);
    }

    /**
     * A scan start pauses grid animation; only showScanStopView with a zero total turns it back
     * on.
     */
    @Override
    public void startScanAnim() {
        if (!isAdded()) {
            return;
        }
        if (gridAdapter != null) {
            gridAdapter.setAnimationEnabled(false);
        }
    }

    /**
     * Nothing needs to stop here; animation state is handled in startScanAnim and
     * showScanStopView.
     */
    @Override
    public void stopScanAnim() {
    }

    /**
     * Sets the shared highlight flags for four grid cells; the grid shows them the next time
     * refreshItemStates runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        GridFunAdapter.deepCleanHighlighted = true;
        GridFunAdapter.wechatHighlighted = true;
        GridFunAdapter.videoCleanHighlighted = true;
        GridFunAdapter.picCleanHighlighted = true;
    }

    /**
     * Removes deleted files from the cached picture category so its list and total stay in step
     * with a finished delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(ScanResultEvent event) {
        if (!isAdded()) {
            return;
        }
        // Only events of type 3 with a non-empty path list are handled.
        if (event.type != 3) {
            return;
        }
        List<String> selectedPaths = event.paths;
        if (CollectionUtils.isEmpty(selectedPaths)) {
            return;
        }
        // The cached item must be a CategoryGroup that is already sorted; otherwise the event is
        // dropped without any change.
        DownloadTask scanItem = PictureScanManager.getInstance().findItem(4);
        if (!(scanItem instanceof CategoryGroup)) {
            return;
        }

        CategoryGroup group = (CategoryGroup) scanItem;
        if (!group.isSorted()) {
            return;
        }
        List<ListDataMode> modes = group.getModes();
        // The total size is reduced before the mode list is checked, so it still changes even when
        // the group has no modes.
        group.setTotalSize(group.getTotalSize() - event.removedSize);
        if (CollectionUtils.isEmpty(modes)) {
            return;
        }
        // Only the first mode's items are filtered; files under any other mode stay in the cache.
        ListDataMode mode = modes.get(0);
        if (mode == null || CollectionUtils.isEmpty(mode.getItems())) {
            return;
        }
        // Removing through the iterator avoids ConcurrentModificationException. Each item is
        // matched by name against the path list, so cost grows with items times paths.
        Iterator<FileEntry> iterator = mode.getItems().iterator();
        while (iterator.hasNext()) {
            FileEntry pathItem = iterator.next();
            if (pathItem != null && selectedPaths.contains(pathItem.name)) {
                iterator.remove();
            }
        }
    }
}
