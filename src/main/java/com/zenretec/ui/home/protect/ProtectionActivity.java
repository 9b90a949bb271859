/*
 * Shows a checklist of device permissions and settings, each row marked open or not open, with a
 * header counting the rows still left and one button that either runs the fix flow or closes the
 * screen. ProtectPresenter, created with this activity as its view, decides the state and calls
 * back the view methods here to restyle rows, hide rows, set the remaining count or show the
 * detain dialog. A row click asks the presenter to start that permission request and sets
 * needRefresh, so the next onResume rechecks completion once. For some rows a ProtectionHandler
 * poll also starts: a first check after 600 ms, then a retry every 200 ms, relaunching this screen
 * once the permission is seen. onResume and onDestroy both drop every pending poll.
 */
package com.zenretec.ui.home.protect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.core.AccessibilityUtils2;
import com.app.core.ActivityDismisser;
import com.app.core.AppContextHolder;
import com.app.core.AppUtils;
import com.app.core.DisplayUtils;
import com.app.core.ExternalStorageUtils;
import com.app.core.FloatWindowUtil;
import com.app.core.NetworkUtils;
import com.app.core.ProtectPresenter;
import com.app.core.ScreenState;
import com.app.core.SettingsManager;
import com.app.core.StatusBarUtils2;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.DetainTipDialog;

import java.lang.ref.WeakReference;

/**
 * Acts as the presenter's view and as the one click listener for every row and both buttons, so
 * onClick tells clicks apart by view id.
 */
public class ProtectionActivity extends ImmersiveActivity implements ProtectView, View.OnClickListener {

    // Handler消息，检查通知访问权限是否打开
    private static final int MSG_NOTIFY_M = 1;
    // Handler消息，检查推送权限是否打开
    private static final int MSG_NOTIFY_P = 2;
    // Handler消息，检查文件访问权限是否打开
    private static final int MSG_FILE_ACCESS = 3;
    // Handler消息，检查悬浮窗权限是否打开
    private static final int MSG_OVERLAYS = 4;
    // Handler消息，检查应用使用情况访问权限
    private static final int MSG_USAGE_ACCESS = 5;

    /**
     * Minimum gap in milliseconds between handled clicks; with a click handled at t=0, a click at
     * t=600 is ignored and one at t=1000 passes, because the check is a strict less-than.
     */
    private static final long clickInterval = 1000;
    /**
     * Starts at 0, so the first click always passes the throttle, since the current time is far
     * more than 1000 ms.
     */
    private long lastClickTime = 0;

    /**
     * Set only when a row click started a permission request; onResume then calls isAllCompleted
     * once and clears it, so plain resumes do not repeat that check.
     */
    private boolean needRefresh = false;
    /**
     * Nothing in this class sets this back to false, so the detain dialog appears at most once for
     * each activity instance.
     */
    private boolean detainDialogShown;

    private ProtectPresenter protectPresenter;
    /**
     * Created along with the activity and holds it only weakly; it carries the permission-poll
     * messages that the startRequest methods post.
     */
    private ProtectionHandler messageHandler = new ProtectionHandler(this);

    private ImageView bgImage;
    private TextView needProtectNumText;

    private TextView completedTitleText;
    private TextView protectTipText;
    private TextView completedTipText;
    private LinearLayout protectLayout;
    private View divider;

    private LinearLayout ignorePowerLayout;
    private View ignorePowerLine;

    private TextView powerStatusText;

    private LinearLayout overlaysLayout;
    private TextView overlaysStatusText;

    private LinearLayout notifyPLayout;
    private TextView notifyPStatusText;

    private LinearLayout notifyMLayout;
    private TextView notifyMStatusText;

    private LinearLayout usageAccessLayout;
    private View usageAccessLine;
    private TextView usageAccessStatusText;

    private LinearLayout autoStartLayout;
    private TextView autoStartStatusText;

    private LinearLayout floatWindowLayout;
    private TextView floatWindowStatusText;

    /**
     * 文件访问权限相关
     */
    private LinearLayout fileAccessLayout;
    private TextView fileAccessStatusText;
    /**
     * Divider shown and hidden together with the file-access row.
     */
    private View ignoreFileLine;

    /**
     * Its tag holds a Boolean completion flag written by updateProtectProgress and read by onClick
     * to choose between finish and resetAndCheck.
     */
    private CapsuleButton clearButton;

    /**
     * Assigned only in adjustForStatusBar when the status bar height is positive; otherwise it
     * stays null, which is why each color update checks it first.
     */
    private View maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class flags are turned off before super.onCreate runs; status bar layout is
        // handled by adjustForStatusBar instead.
        immersiveEnabled = false;
        statusBarTintEnabled = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);

        // The presenter is built before the views are bound, so each view callback below checks
        // its views for null before touching them.
        protectPresenter = new ProtectPresenter(this, this);
        initViews();
        // Cleared so the first onResume after creation only refreshes the rows and does not run
        // the completion check.
        needRefresh = false;
    }

    /**
     * Binds every view, registers this activity for clicks on each row and on the clear and back
     * buttons, sets the auto-start row's visibility, fits the header under the status bar and
     * sends one show event.
     */
    private void initViews() {
        bgImage = findViewById(R.id.iv_protect_bg);
        needProtectNumText = findViewById(R.id.tv_need_protect_num);
        protectTipText = findViewById(R.id.tv_protect_tip);
        completedTipText = findViewById(R.id.tv_protect_completed_tip);
        completedTitleText = findViewById(R.id.tv_protect_completed_title);
        protectLayout = findViewById(R.id.rl_protect);
        divider = findViewById(R.id.divider);
        ignorePowerLayout = findViewById(R.id.ll_ignore_power);
        ignorePowerLine = findViewById(R.id.v_ignore_power);
        ignoreFileLine = findViewById(R.id.v_ignore_file);
        powerStatusText = findViewById(R.id.iv_power_optimization_status);
        notifyPStatusText = findViewById(R.id.iv_notify_status);
        notifyMStatusText = findViewById(R.id.iv_notification_manage_status);
        autoStartStatusText = findViewById(R.id.iv_auto_start_manage_status);
        floatWindowStatusText = findViewById(R.id.iv_float_window_status);
        fileAccessStatusText = findViewById(R.id.iv_file_auth_status);
        overlaysStatusText = findViewById(R.id.iv_overlays_status);

        notifyPLayout = findViewById(R.id.ll_notify_p);
        notifyMLayout = findViewById(R.id.ll_notify_m);
        autoStartLayout = findViewById(R.id.ll_auto_start_m);
        floatWindowLayout = findViewById(R.id.llFloatWindow);
        fileAccessLayout = findViewById(R.id.ll_file_auth_m);
        overlaysLayout = findViewById(R.id.ll_overlays_m);
        usageAccessLayout = findViewById(R.id.ll_usage_access_m);
        usageAccessLine = findViewById(R.id.v_usage_access_line);
        usageAccessStatusText = findViewById(R.id.iv_usage_access_status);

        usageAccessLayout.setOnClickListener(this);
        overlaysLayout.setOnClickListener(this);
        fileAccessLayout.setOnClickListener(this);
        floatWindowLayout.setOnClickListener(this);
        autoStartLayout.setOnClickListener(this);
        notifyMLayout.setOnClickListener(this);
        notifyPLayout.setOnClickListener(this);
        ignorePowerLayout.setOnClickListener(this);
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.ib_top_back).setOnClickListener(this);

        // The auto-start row exists only when NetworkUtils reports auto-start as enabled;
        // otherwise it takes up no space.
        if (NetworkUtils.isAutoStartAppEnabled()) {
            autoStartLayout.setVisibility(View.VISIBLE);
        } else {
            autoStartLayout.setVisibility(View.GONE);
        }

        adjustForStatusBar();

        // Uses the same type and page values as the float-window row click event, which pairs the
        // two as show and click.
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("floatwindow")
                        .setPageName("time")
                        .build()
        );
    }

    /**
     * Returns early when the reported status bar height is zero or less, leaving maskView null.
     * Otherwise, with a height of 72 px, the mask view becomes 72 px tall and visible, and the top
     * layout gets a 72 px top margin, so the content starts below the transparent status bar. The
     * casts require the mask's parent to be a LinearLayout and the top layout's parent to be a
     * RelativeLayout; any other layout throws ClassCastException.
     */
    private void adjustForStatusBar() {
        int statusbarHeight = StatusBarUtils2.getStatusBarHeight();
        if (statusbarHeight <= 0) {
            return;
        }
        StatusBarUtils2.setTransparentStatusBar(ProtectionActivity.this, true);
        StatusBarUtils2.setLightStatusBar(this, false);
        maskView = findViewById(R.id.mask_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = statusbarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);

        View topLayout = findViewById(R.id.fl_protect_act_top);
        RelativeLayout.LayoutParams topLayoutParameter = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParameter.topMargin = statusbarHeight;
        topLayout.setLayoutParams(topLayoutParameter);
    }

    /**
     * Clears the light status bar style after the base class finishes its post-create setup,
     * matching the white-on-color header.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        super.clearLightStatusBar();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    /**
     * Every pending poll is removed first, so coming back to the screen ends any retry chain still
     * running. Rows are refreshed only when checkPermissions returns false, and the completion
     * check runs only after a click started a request. The float window check runs on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (protectPresenter != null && !protectPresenter.checkPermissions()) {
            protectPresenter.refreshLayouts();
            if (needRefresh) {
                protectPresenter.isAllCompleted();
                needRefresh = false;
            }
        }

        FloatWindowUtil.checkStartFloatWindow();
    }

    @Override
    public void updateNotifyMLayout(boolean completed) {
        setOpenedStyle(notifyMStatusText, completed);
    }

    /**
     * Only restyles the push-permission status text; the row's visibility is left as it is.
     */
    @Override
    public void hideNotifyPLayout(boolean completed) {
        setOpenedStyle(notifyPStatusText, completed);
    }

    /**
     * The progress value is the number of items still shown as needing action. At 0 the header
     * switches to the done image and texts, the button stops animating, shows the done label and
     * gets tag true. At any other value, such as 3, the header turns red, shows "3", and the
     * button animates with the fix label and gets tag false.
     */
    @Override
    public void updateProtectProgress(int progress) {
        if (protectLayout == null || protectTipText == null || needProtectNumText == null || bgImage == null || divider == null || clearButton == null) {
            return;
        }

        if (progress == 0) {
            bgImage.setImageResource(R.drawable.ssfh_topbg);
            protectTipText.setVisibility(View.GONE);
            protectLayout.setVisibility(View.GONE);
            completedTipText.setVisibility(View.VISIBLE);
            completedTitleText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);

            // 通关状态
            clearButton.getAnimHelper().stopAnim();
            clearButton.setText(getString(R.string.done));
            // With tag true, the next click on this button finishes the activity instead of
            // running the checks again.
            clearButton.setTag(true);
            if (maskView != null) {
                maskView.setBackgroundColor(
                        ContextCompat.getColor(AppContextHolder.getContext(), R.color.head_blue_gradual_start));
            }
        } else {
            bgImage.setImageResource(R.drawable.shape_protection_head_red_bg);
            protectTipText.setVisibility(View.VISIBLE);
            protectLayout.setVisibility(View.VISIBLE);
            completedTipText.setVisibility(View.GONE);
            completedTitleText.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            // Concatenation turns the int into text, so 3 is shown as "3"; setText(int) would read
            // the number as a string resource id.
            needProtectNumText.setText("" + progress);

            // 非通关状态
            clearButton.setTag(false);
            clearButton.getAnimHelper().startAnim();
            clearButton.setText(getString(R.string.bt_fix));
            if (maskView != null) {
                maskView.setBackgroundColor(
                        ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ff2b00));
            }
        }
    }

    @Override
    public void updateFloatStatus(boolean status) {
        setOpenedStyle(floatWindowStatusText, status);
    }

    @Override
    public void updateAutoStartMLayout(boolean completed) {
        setOpenedStyle(autoStartStatusText, completed);
    }

    /**
     * Hides both the battery-optimization row and its divider; updatePowerLayout makes them
     * visible again.
     */
    @Override
    public void hidePowerLayout() {
        if (ignorePowerLayout == null || ignorePowerLine == null) {
            return;
        }
        ignorePowerLayout.setVisibility(View.GONE);
        ignorePowerLine.setVisibility(View.GONE);
    }


    /**
     * Makes the row and divider visible on every call before styling, so a row hidden earlier
     * comes back when the presenter reports it again.
     */
    @Override
    public void updatePowerLayout(boolean completed) {
        if (ignorePowerLayout == null || ignorePowerLine == null || powerStatusText == null) {
            return;
        }
        ignorePowerLayout.setVisibility(View.VISIBLE);
        ignorePowerLine.setVisibility(View.VISIBLE);
        setOpenedStyle(powerStatusText, completed);
    }

    /**
     * Makes the file-access row and divider visible, then styles the status; it does nothing at
     * all if any of the three views is missing.
     */
    @Override
    public void updateFileAccessLayout(boolean completed) {
        if (fileAccessLayout == null || ignoreFileLine == null || fileAccessStatusText == null) {
            return;
        }
        fileAccessLayout.setVisibility(View.VISIBLE);
        ignoreFileLine.setVisibility(View.VISIBLE);
        setOpenedStyle(fileAccessStatusText, completed);
    }

    @Override
    public void hideFileAccessLayout() {
        if (fileAccessLayout == null || ignoreFileLine == null) {
            return;
        }
        fileAccessLayout.setVisibility(View.GONE);
        ignoreFileLine.setVisibility(View.GONE);
    }

    @Override
    public void updateOverlaysLayout(boolean completed) {
        setOpenedStyle(overlaysStatusText, completed);
    }

    /**
     * The status text is styled even when the layout or its divider is null, because
     * setOpenedStyle checks only its own argument.
     */
    @Override
    public void updateUsageAccessLayout(boolean completed) {
        if (usageAccessLayout != null && usageAccessLine != null) {
            usageAccessLine.setVisibility(View.VISIBLE);
            usageAccessLayout.setVisibility(View.VISIBLE);
        }
        setOpenedStyle(usageAccessStatusText, completed);
    }

    @Override
    public void hideUsageAccessLayout() {
        if (usageAccessLayout != null && usageAccessLine != null) {
            usageAccessLine.setVisibility(View.GONE);
            usageAccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the user must press one of
     * its two buttons. The first listener only closes the dialog; the second also calls
     * resetAndCheck to run the fix flow again. The three statistic events share their type, page
     * and position and differ only in action id.
     */
    @Override
    public void showDetainDialog() {
        if (detainDialogShown) {
            return;
        }
        detainDialogShown = true;

        DetainTipDialog detainTipDialog = new DetainTipDialog(this)
                .setTipText(AppContextHolder.getContext().getString(R.string.protect_detain_tip))
                .setTitleText(AppContextHolder.getContext().getString(R.string.protect_detain_title))
                .setConfirmText(AppContextHolder.getContext().getString(R.string.protect_continue))
                .setRefuseText(AppContextHolder.getContext().getString(R.string.protect_refuse));
        detainTipDialog.setListeners(v -> dismissDialog(detainTipDialog, v),
                v -> dismissDetainDialogAndCancel(detainTipDialog, v))
                .setEvents(
                new StatisticEvent.Builder()
                        .setActionId("cancel")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("permissionDetainDialog")
                        .build(),
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("permissionDetainDialog")
                        .build(),
                new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("realtimeProtect")
                        .setPageName("scanFinish")
                        .setPosition("permissionDetainDialog")
                        .build());
        detainTipDialog.setCancelable(false);
        detainTipDialog.show();
    }

    /**
     * Static because it needs no activity state; the clicked view argument is not used.
     */
    private static void dismissDialog(DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * resetAndCheck runs only when a dialog was passed in and the presenter exists.
     */
    private void dismissDetainDialogAndCancel(DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            if (protectPresenter != null) {
                protectPresenter.resetAndCheck();
            }
        }
    }

    /**
     * Posts the first check 600 ms from now, and the handler then retries every 200 ms. A second
     * call posts a second chain, because delayed messages with the same what are not merged;
     * onResume removes them all.
     */
    @Override
    public void startRequestNotifyPPermission() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(MSG_NOTIFY_P, 600);
        }
    }

    @Override
    public void startRequestNotifyMPermission() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(MSG_NOTIFY_M, 600);
        }
    }

    @Override
    public void startRequestFileAccessPermission() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(MSG_FILE_ACCESS, 600);
        }
    }

    @Override
    public void startRequestOverlaysPermission() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(MSG_OVERLAYS, 600);
        }
    }

    @Override
    public void startRequestUsageAccessPermission() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(MSG_USAGE_ACCESS, 600);
        }
    }

    /**
     * 设置权限项的开启状态样式
     */
    private void setOpenedStyle(TextView textView, boolean isOpened) {
        if (textView == null) {
            return;
        }
        textView.setBackgroundResource(isOpened ? R.color.transparent : R.drawable.bg_protection_opened);
        textView.setTextColor(
                ContextCompat.getColor(this,
                        isOpened ? R.color.main_blue : R.color.white));
        textView.setText(isOpened ? "已开启" : "开启");
        if (isOpened) {
            textView.setPadding(0, 0, DisplayUtils.dpToPx(2.0F), 0);
        } else {
            int padding = DisplayUtils.dpToPx(9.0F);
            int paddingTB = DisplayUtils.dpToPx(4.0F);
            textView.setPadding(padding, paddingTB, padding, paddingTB);
        }
    }

    /**
     * Stopping the button animation and dropping every queued poll keeps the handler from
     * relaunching the screen after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (protectPresenter != null) {
            protectPresenter.onDestroy();
        }
        if (clearButton != null) {
            clearButton.getAnimHelper().stopAnim();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Results without an intent are ignored. For request code 1002 with a returned URI, the URI
     * permission is made persistable with the flags from the result intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        if (requestCode == 1002
                && data.getData() != null) {
            ExternalStorageUtils.takePersistablePermission(this, data.getData(),
                    data.getFlags());
        }
    }

    /**
     * Clicks closer than clickInterval to the last handled one are dropped before the id is
     * checked, so the throttle covers the back button too. Each handled row asks the presenter to
     * start its request, then sends a click event that names the row.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (System.currentTimeMillis() - lastClickTime < clickInterval) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.btn_clear:
                Object hasComplete = v.getTag();
                // The instanceof check also handles a null tag when updateProtectProgress has not
                // run yet, which leads to resetAndCheck.
                if (hasComplete instanceof Boolean && (Boolean) hasComplete) {
                    finish();
                    break;
                }
                if (protectPresenter != null) {
                    protectPresenter.resetAndCheck();
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("quickFix")
                                .build());
                break;
            // Both the refresh flag and the poll are set up only when the presenter reports that
            // the request was started.
            case R.id.ll_notify_m:
                if (protectPresenter != null
                        && protectPresenter.requestNotifyListenerPermission()) {
                    needRefresh = true;
                    startRequestNotifyMPermission();
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("NotificationListenerService")
                                .build());
                break;
            case R.id.ll_ignore_power:
                // When battery optimization is already ignored, the click does nothing, and no
                // event is sent because the break skips the event.
                if (NetworkUtils.isIgnoreBatteryOptimizations()) {
                    break;
                }
                if (protectPresenter != null) {
                    if (protectPresenter.requestBatteryOptimization()) {
                        needRefresh = true;
                    } else if (NetworkUtils.isIgnoreBatteryOptimizations()) {
                        protectPresenter.refreshLayouts();
                        protectPresenter.isAllCompleted();
                    }
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("batteryOptimization")
                                .build());
                break;
            case R.id.ll_notify_p:
                if (protectPresenter != null) {
                    if (protectPresenter.requestNotifyPermission()) {
                        needRefresh = true;
                        startRequestNotifyPPermission();
                    } else {
                        protectPresenter.refreshLayouts();
                        protectPresenter.isAllCompleted();
                    }
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("pushPermission")
                                .build());
                break;
            case R.id.ib_top_back:
                finish();
                break;
            // No poll is started for this row; its state is refreshed only through needRefresh on
            // the next onResume.
            case R.id.llFloatWindow:
                if (protectPresenter != null
                        && protectPresenter.requestFloatPermission()) {
                    needRefresh = true;
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("floatwindow")
                                .setPageName("time")
                                .build());
                break;
            // Like the float-window row, auto-start relies on onResume alone and starts no poll.
            case R.id.ll_auto_start_m:
                if (protectPresenter != null
                        && protectPresenter.requestAutoStartPermission()) {
                    needRefresh = true;
                }

                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("autoStart")
                                .build());
                break;
            case R.id.ll_file_auth_m:
                if (protectPresenter != null
                        && protectPresenter.requestFileAccessPermission()) {
                    needRefresh = true;
                }

                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("fileManagement")
                                .build());
                break;
            case R.id.ll_overlays_m:
                if (protectPresenter != null
                        && protectPresenter.requestOverlaysPermission()) {
                    needRefresh = true;
                }

                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("suspension")
                                .build());
                break;
            case R.id.ll_usage_access_m:
                if (protectPresenter != null
                        && protectPresenter.requestUsageAccessPermission()) {
                    needRefresh = true;
                }

                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("realtimeProtect")
                                .setPageName("scanFinish")
                                .setPosition("usageAccess")
                                .build());
            // The usage-access case has no break of its own and reaches this branch, which only
            // breaks.
            default:
                break;
        }
    }

    @Override
    public void showProtectCompleted() {
        ToastUtil.showToastRes(R.string.protect_completed_tip);
    }

    /**
     * Static and holding the activity through a WeakReference, so queued delayed messages do not
     * keep a destroyed activity alive.
     */
    private static class ProtectionHandler extends Handler {


        private WeakReference<ProtectionActivity> activityRef;

        /**
         * Delay in milliseconds between polls after the first 600 ms check.
         */
        private final int retryDelay = 200;

        public ProtectionHandler(ProtectionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped and that poll chain ends,
            // because nothing is posted again.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            ProtectionActivity activity = activityRef.get();

            // 权限未就绪时按固定间隔重试，就绪后重新回到本页
            switch (msg.what) {
                case MSG_NOTIFY_M:
                    if (AppUtils.isNotificationListenerEnabled()) {
                        launch(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_NOTIFY_M, retryDelay);
                    }
                    break;
                case MSG_NOTIFY_P:
                    // Both conditions must hold: notification permission and the settings switch;
                    // if either is false, polling goes on.
                    if (ActivityDismisser.hasNotificationPermission(AppContextHolder.getContext())
                            && SettingsManager.getInstance().getSettingsSwitchStatus()) {
                        launch(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_NOTIFY_P, retryDelay);
                    }
                    break;
                case MSG_FILE_ACCESS:
                    if (ExternalStorageUtils.hasAndroidDataPermission()) {
                        launch(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_FILE_ACCESS, retryDelay);
                    }
                    break;
                case MSG_OVERLAYS:
                    if (AccessibilityUtils2.canShowOverlays(activity)) {
                        launch(activity);
                    } else {
                        sendEmptyMessageDelayed(MSG_OVERLAYS, retryDelay);
                    }
                    break;
                case MSG_USAGE_ACCESS:
                    // Here the branches are the other way round: polling continues while
                    // isUsageAccessGranted returns true, and the screen is relaunched when it
                    // returns false.
                    if (ScreenState.isUsageAccessGranted()) {
                        sendEmptyMessageDelayed(MSG_USAGE_ACCESS, retryDelay);
                    } else {
                        launch(activity);
                    }
                    break;
                default:
                    break;

            }
        }

        /**
         * Starts this activity from the given context with FLAG_ACTIVITY_NEW_TASK; a null context
         * does nothing. The caller posts no further message for that case afterwards.
         */
        public void launch(Context context) {
            if (context == null) {
                return;
            }
            final Intent intent = new Intent(context, ProtectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
