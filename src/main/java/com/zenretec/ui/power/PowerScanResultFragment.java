/*
 * Shows the battery scan result: a list whose header holds an estimated remaining time, a battery
 * bar, level-based colors and GPS/Bluetooth rows, followed by the user's installed apps. The
 * power-saving button adds a PowerOptFragment into the info-stream container. When that fragment
 * calls back through its listener it is removed, the list slides off screen, and a
 * PowerSaveOverFragment is added to the same container. onResume refreshes the rows and reports a
 * radio the user opened settings for that is now off. Level-based colors are also pushed to the
 * hosting ImmersiveActivity's status bar and the parent PowerScaningFragment's title bar.
 */
package com.zenretec.ui.power;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.ActivityTracker2;
import com.app.core.BatteryMonitor;
import com.app.core.BluetoothUtils;
import com.app.core.CleanPrefs;
import com.app.core.InstalledAppManager;
import com.app.core.LocationUtils;
import com.app.core.ScreenUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理结果页fragment
 */
public class PowerScanResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag of the PowerSaveOverFragment added by startListAnim. Any earlier fragment under this tag
     * is removed first, so only one is present.
     */
    private static final String LIST_FRAGMENT_TAG = "ApkCleanInfoStreamListFragment";
    private RecyclerViewPlus recommendList;
    private View headerView;
    private AppListAdapter adapter;

    private CapsuleButton powerSavingButton;
    private List<InstalledApp> installedApps;
    private View bottomContainer;
    private View dividerView;
    private LinearLayout infoStreamContainer;
    private int translationOffset;
    private ViewGroup gpsLayout;
    private ViewGroup bluetoothLayout;
    private ViewGroup bottomLayout;
    /**
     * Set when the matching disable button is tapped; reportPendingToggles reads it on the next
     * resume and clears it.
     */
    private boolean gpsClicked;
    private boolean bluetoothClicked;
    /**
     * ClipDrawable from the progress image. Its level, from 0 to 10000, sets how much of the image
     * is drawn.
     */
    private ClipDrawable progressDrawable;
    private TextView timeText;
    private TextView tipText;
    private FrameLayout adContainer;// banner广告占位布局

    /**
     * A level of 20 or more picks the blue gradient and the green bar color; below 20 picks the
     * red gradient and red. The color goes to the activity and the parent fragment only when they
     * have the matching types. showOptFragment passes 100 to force the good-state colors.
     */
    private void updateResultBackground(View v, int level) {
        if (v == null) {
            return;
        }

        int bottomcolor;
        int resid;
        if (level >= 20) {
            bottomcolor = ContextCompat.getColor(ActivityTracker2.getContext(), R.color.clean_bg_green);
            resid = R.drawable.scan_gradient_blue;
        } else {
            bottomcolor = ContextCompat.getColor(ActivityTracker2.getContext(), R.color.clean_bg_red);
            resid = R.drawable.scan_gradient_red;
        }

        v.setBackgroundResource(resid);
        if (getActivity() instanceof ImmersiveActivity) {
            ((ImmersiveActivity) getActivity()).setStatusBarColor2(bottomcolor);
        }
        if (getParentFragment() instanceof PowerScaningFragment) {
            ((PowerScaningFragment) getParentFragment()).setTitleBarColor(bottomcolor);
        }
    }

    private void updateTimeText() {
        int level = BatteryMonitor.getInstance().getBatteryLevel();
        // A level of 0 or below is treated as 20, so the rest of the method always works with a
        // positive level.
        if (level <= 0) {
            level = 20;
        }
        // The level is multiplied by 100 for the ClipDrawable scale, so 45 becomes 4500 of 10000.
        progressDrawable.setLevel(level * 100);
        // Estimated minutes are three per level unit. For example, 45 gives 135 minutes, which is
        // hour 2 and min 15, shown as "2时15分"; 40 gives 120, shown as "2时".
        int batteryTime = 3 * level;
        int hour = batteryTime / 60;
        int min = batteryTime % 60;
        // Level is at least 1 here, so batteryTime is at least 3 and one of the branches below
        // always sets the string.
        String batteryTimeStr = null;
        String hourUnit = "时";
        String minUnit = "分";
        if (hour > 0) {
            batteryTimeStr = hour + hourUnit;
            if (min > 0) {
                batteryTimeStr = hour + hourUnit + min + minUnit;
            }
        } else if (min > 0) {
            batteryTimeStr = min + minUnit;
        }

        SpannableStringBuilder timeStyleString = new SpannableStringBuilder(batteryTimeStr);
        int len = timeStyleString.length();
        float scaleVal = 0.35F;
        if (hour > 0) {
            // The hour unit follows at least one digit, so its index is above 0. In "2时15分" it is
            // index 1, and that character is shrunk to 35%.
            int idHour = batteryTimeStr.indexOf(hourUnit.charAt(0));
            if (idHour > 0) {
                timeStyleString.setSpan(new RelativeSizeSpan(scaleVal), idHour, idHour + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (min > 0) {
            // When minutes are present the string ends with the minute unit, so the last character
            // is shrunk. In "2时15分" (length 5) that is index 4.
            timeStyleString.setSpan(new RelativeSizeSpan(scaleVal), Math.max(len - 1, 0), len,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        timeText.setText(timeStyleString);
        View v = headerView.findViewById(R.id.result_container);
        updateResultBackground(v, level);
        // tip
        if (level >= 20) {
            tipText.setText(R.string.tip_battery_good);

        } else {
            tipText.setText(R.string.tip_battery_low);
        }
    }

    /**
     * A row whose radio is off is hidden, and a row whose radio is on is shown. The bottom layout
     * is hidden only when both rows exist and both radios are off. This method never sets the
     * bottom layout back to visible.
     */
    private void updateShortcutVisibility() {

        // if both gps and bluetooth are disabled, hide the whole bottom layout
        int disabledCount = 0;
        if (gpsLayout != null) {

            if (!LocationUtils.isGpsEnabled()) {
                gpsLayout.setVisibility(View.GONE);
                disabledCount++;
            } else {
                gpsLayout.setVisibility(View.VISIBLE);
            }
        }
        if (bluetoothLayout != null) {
            if (!BluetoothUtils.isBluetoothEnabled()) {
                bluetoothLayout.setVisibility(View.GONE);
                disabledCount++;
            } else {
                bluetoothLayout.setVisibility(View.VISIBLE);
            }
        }
        if (bottomLayout != null && disabledCount == 2) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * headerView is inflated against the list but not attached; showInstalledApps later hands it
     * to the adapter as the header. The progress image must hold a ClipDrawable, or the cast
     * throws ClassCastException.
     */
    private void initViews(@NonNull View v, LayoutInflater inflater) {
        if (v == null || inflater == null) {
            return;
        }
        powerSavingButton = v.findViewById(R.id.btn_power_saving);
        recommendList = v.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recommendList.setLayoutManager(layoutManager);
        headerView = inflater.inflate(R.layout.layout_power_scann_head, recommendList, false);
        bottomContainer = v.findViewById(R.id.bottom_container);
        dividerView = v.findViewById(R.id.view_divider);
        infoStreamContainer = v.findViewById(R.id.ll_infostream);
        headerView.findViewById(R.id.btn_disable_gps).setOnClickListener(this);
        headerView.findViewById(R.id.btn_disable_bluetooth).setOnClickListener(this);
        gpsLayout = headerView.findViewById(R.id.rl_gps_layout);
        bluetoothLayout = headerView.findViewById(R.id.rl_bluetooth_layout);
        bottomLayout = headerView.findViewById(R.id.ll_bottom_container);
        adContainer = headerView.findViewById(R.id.adContainer);

        progressDrawable = (ClipDrawable) ((ImageView) headerView.findViewById(R.id.progress)).getDrawable();
        timeText = headerView.findViewById(R.id.tvTime);
        tipText = headerView.findViewById(R.id.tvTip);

        powerSavingButton.setOnClickListener(this);
        // This animation is stopped in onDestroy.
        powerSavingButton.getAnimHelper().startAnim();
    }

    private void loadInstalledApps() {
        installedApps = new ArrayList<InstalledApp>();
        // The values of the user-app collection are copied into a fresh list before display.
        installedApps.addAll(InstalledAppManager.getInstance().getUserApps().values());
        showInstalledApps(installedApps);
    }

    /**
     * Runs through the PowerOptFragment action listener. It removes the fragment registered under
     * "PowerOptFragment", or the passed fragment when none is found, then starts the transition to
     * the result page.
     */
    private void onOptFragmentRemoved(Fragment f) {
        FragmentManager manager = getChildFragmentManager();
        Fragment optFragment = manager.findFragmentByTag("PowerOptFragment");
        FragmentTransaction ft = manager.beginTransaction();
        if (optFragment != null) {
            ft.remove(optFragment).commitAllowingStateLoss();
        } else {
            ft.remove(f).commitAllowingStateLoss();
        }
        startCleanOverAnim();
    }

    public static PowerScanResultFragment newInstance() {
        return new PowerScanResultFragment();
    }

    private void reportPendingToggles() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("request")
                .setType("powerClean").setPageName("powerDetail");
        String position = null;
        // At most one event is sent. If both toggles apply, bluetooth overwrites gps as the
        // position. Both flags are cleared whether or not anything is sent, so each tap is
        // reported at most once.
        if (gpsClicked && !LocationUtils.isGpsEnabled()) {
            position = "gps";
        }
        gpsClicked = false;
        if (bluetoothClicked && !BluetoothUtils.isBluetoothEnabled()) {
            position = "bluetooth";
        }
        bluetoothClicked = false;
        if (!TextUtils.isEmpty(position)) {
            builder.setPosition(position);
            StatisticSpec.sendNewEvent(builder.build());
        }
    }

    /**
     * Does nothing when the fragment is not added. Any existing PowerOptFragment is removed in the
     * same transaction that adds the new one under that tag.
     */
    private void showOptFragment() {
        if (!isAdded()) {
            return;
        }

        FragmentManager ft = getChildFragmentManager();
        Fragment f = ft.findFragmentByTag("PowerOptFragment");
        FragmentTransaction ftt = ft.beginTransaction();
        if (f != null) {
            ftt.remove(f);
        }
        PowerOptFragment opt = PowerOptFragment.newInstance();
        opt.setActionListener(fragment -> onOptFragmentRemoved(fragment));
        ftt.add(R.id.ll_infostream, opt, "PowerOptFragment").commitAllowingStateLoss();

        if (headerView != null) {
            // Level 100 forces the blue gradient and green colors while the optimizer is shown.
            updateResultBackground(headerView.findViewById(R.id.result_container), 100);
        }
        infoStreamContainer.setVisibility(View.VISIBLE);
        final android.widget.RelativeLayout.LayoutParams animparam = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The info-stream container is stretched below ll_title to fill the remaining space, so
        // the optimizer covers the content under the title.
        animparam.addRule(android.widget.RelativeLayout.BELOW, R.id.ll_title);
        infoStreamContainer.setLayoutParams(animparam);

    }

    /**
     * Returns without effect when the fragment is not added. Otherwise it hides the button area,
     * divider and header, and moves the list down by the full screen height so it leaves the
     * visible area.
     */
    private void startCleanOverAnim() {
        if (!isAdded()) {
            return;
        }

        bottomContainer.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        final int screenHeight = ScreenUtils.getScreenHeight(super.getActivity());
        translationOffset = screenHeight;
        recommendList.setTranslationY(screenHeight);

        startListAnim();

    }

    private void startListAnim() {
        FragmentManager ft = getChildFragmentManager();
        FragmentTransaction fft = ft.beginTransaction();
        Fragment frg = ft.findFragmentByTag(LIST_FRAGMENT_TAG);
        if (frg != null) {
            fft.remove(frg);
        }
        // Finishing records the power-clean finish time, clears the red-dot flag and removes the
        // red point before the result page is added.
        CleanPrefs.recordCleanPowerFinishTime();
        CleanPrefs.setRnPowerRed(false);
        CoreService.removeRedPointFromContext(ActivityTracker2.getContext());

        // The result page is added with startTime 600, into the same container the optimizer used.
        fft.add(R.id.ll_infostream, PowerSaveOverFragment.newInstance(600L),
                LIST_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void onAfterActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onAfterActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initViews has already set timeText, tipText,
        // progressDrawable and headerView.
        updateTimeText();
    }

    public void showInstalledApps(@NonNull List<InstalledApp> apps) {

        // A new adapter is built on each call with headerView as its header, so the header is list
        // row 0, which onClick scrolls back to.
        adapter = new AppListAdapter(super.getActivity());
        RecyclerViewPlus.HeaderFooterItemAdapter.ItemViewCreator headerCreator =
                new RecyclerViewPlus.HeaderFooterItemAdapter.ItemViewCreator() {

            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        };
        adapter.addHeader(headerCreator);
        adapter.setApps(apps);
        recommendList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_disable_bluetooth:
            BluetoothUtils.openBluetoothSettings();
            // The flag lets the next onResume report whether Bluetooth was actually turned off.
            bluetoothClicked = true;
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("powerClean").setPageName("powerDetail")
                    .setPosition("bluetooth").build());
            break;
        case R.id.btn_disable_gps:
            // Set before settings open, so the return to onResume sees it.
            gpsClicked = true;
            LocationUtils.openLocationSettings();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("powerClean").setPageName("powerDetail")
                    .setPosition("gps").build());
            break;
        case R.id.btn_power_saving:
            // Scrolls back to the header row before the optimizer opens.
            recommendList.scrollToPosition(0);
            showOptFragment();

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("battery").setPageName("batteryresult").build());
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_power_saving, container, false);
        initViews(v, inflater);

        loadInstalledApps();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (powerSavingButton != null) {
            // Stops the animation started in initViews; the null check covers a fragment whose
            // view was never created.
            powerSavingButton.getAnimHelper().stopAnim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are refreshed first, then pending toggles are reported; both read the current radio
        // states after a return from settings.
        updateShortcutVisibility();
        reportPendingToggles();
    }
}
