/*
 * Shows one auto-scan switch row whose selected state mirrors the auto-scan flag kept in
 * NetworkUtils. A tap on the row goes through toggleAutoScan: turning off succeeds at once, while
 * turning on succeeds at once only when notifications are already allowed. Otherwise a dialog
 * offers to request the notification permission, and a flag makes the next onResume check the
 * permission again, switch on if it was granted, and show a hint either way. Each actual change of
 * state also sends a statistic event with action open or close.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.ActivityDismisser;
import com.app.core.DeviceInfo3;
import com.app.core.NetworkUtils;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.util.DialogFactory;

public class AutoScanSettingsFragment extends BaseFragment implements SettingActivity.Callback, View.OnClickListener {

    private ImageView autoScanSwitch;
    /**
     * Captured in onAttach and null before the fragment is attached; used for the notification
     * checks and to build the dialog.
     */
    private Context context;
    // Set when the user was sent to grant the notification permission; checked again in onResume.
    private boolean waitingForPermission;

    private void bindViews(View view) {
        autoScanSwitch = view.findViewById(R.id.iv_auto_scan_switch);
        // The icon starts from the stored flag alone; notification permission is checked only when
        // the user turns the switch on.
        autoScanSwitch.setSelected(NetworkUtils.isAutoScanEnabled());
        view.findViewById(R.id.cl_auto_scan).setOnClickListener(this);
    }
    private void openNotificationSettings() {
        // The wait flag is set only when the request call returns true, so if it returns false the
        // next onResume does nothing.
        if (getActivity() != null && ActivityDismisser.requestNotificationPermission(getActivity())) {
            AuthorityTipDialog.launchNotifySwitchTipsDelayed();
            waitingForPermission = true;
        }
    }
    private static void dismissDialog(DialogFactory.MyDialog myDialog, View view) {
        myDialog.dismiss();
    }
    /**
     * The switch icon and the stored auto-scan state in NetworkUtils both follow enabled.
     */
    private void updateSwitch(boolean enabled) {
        if (enabled) NetworkUtils.enableAutoScan();
        else NetworkUtils.disableAutoScan();
        autoScanSwitch.setSelected(enabled);
    }

    public static AutoScanSettingsFragment newInstance() {
        return new AutoScanSettingsFragment();
    }

    private void onOpenButtonClick(DialogFactory.MyDialog myDialog, View view) {
        openNotificationSettings();
        myDialog.dismiss();
    }

    private void toggleAutoScan() {
        // A selected icon means on, so this branch turns auto-scan off without any permission
        // check.
        if (autoScanSwitch.isSelected()) {
            updateSwitch(false);
            reportStatistic(false);
            return;
        }
        if (ActivityDismisser.isNotificationEnabled(context)) {
            updateSwitch(true);
            reportStatistic(true);
            return;
        }
        // Guards the dialog, which needs an attached fragment and its context.
        if (!isAdded()) return;
        DialogFactory.MyDialog dialog = DialogFactory.createLayoutDialog(context, R.layout.dialog_open_notification_alert);
        dialog.setClickListener(R.id.iv_close, view -> dismissDialog(dialog, view));
        dialog.setClickListener(R.id.btn_open, view -> onOpenButtonClick(dialog, view));
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // The dialog width is 86.1% of the screen width, truncated to int: a 1080 px wide
                // screen gives 929 px.
                attributes.width = (int) (DeviceInfo3.getScreenWidth() * 0.861F);
                window.setAttributes(attributes);
            }
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    private void reportStatistic(boolean opened) {
        // Only the action id varies with the boolean; page name, type and position are fixed for
        // this row.
        String actionId = opened ? "open" : "close";
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId(actionId).setPageName("main").setType("moreTab").setPosition("autoScan").build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.cl_auto_scan) {
            toggleAutoScan();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.layout_auto_scan_settings, viewGroup, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingForPermission) {
            // Cleared first so the check and toast run only once for each request.
            waitingForPermission = false;
            if (ActivityDismisser.isNotificationEnabled(context)) {
                updateSwitch(true);
                reportStatistic(true);
                ToastUtil.show(getString(R.string.opened_notification_permission_hint));
            } else {
                ToastUtil.show(getString(R.string.open_notification_permission_hint));
            }
        }
    }
}
