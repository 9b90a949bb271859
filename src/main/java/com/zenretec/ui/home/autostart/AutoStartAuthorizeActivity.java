/*
 * Hosts the auto-start permission flow in one activity, showing its dialogs as fragments in
 * fl_dialog_container. When started by startAuthorize, it opens the system setting at once. When
 * the user comes back, onPause and then onResume turn settingsLaunched into a single
 * AutoStartCheckDialog. When started by startCheckDialog, it shows that dialog straight away. A
 * "not yet" answer comes back through onAgainGuide, which shows AutoStartGuideDialog when
 * stayAgainEnabled is set and otherwise finishes.
 */
package com.zenretec.ui.home.autostart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.NetworkUtils;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.util.AutoStartGuide;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;

public class AutoStartAuthorizeActivity extends BaseActivity implements AutoStartCheckDialog.OnGuideCallback {

    /**
     * An intent action that marks a launch which skips the settings page and only asks for
     * confirmation.
     */
    private static final String ACTION_ONLY_SHOW_CHECK_DIALOG = "action_only_show_check_dialog";
    private static final String KEY_STAY_AGAIN_DIALOG_ENABLE = "key_stay_again_dialog_enable";
    private static final String KEY_FROM_POSITION = "key_from_position";

    private String action;
    private boolean stayAgainEnabled;//再次引导弹框是否可见
    private FragmentManager fragmentManager;
    /**
     * The default 0 matches neither TYPE constant, so no auto-clean toast is shown for such
     * launches.
     */
    private int fromPosition = 0;
    private boolean pendingRecheck = false; // 是否等待重新检查
    private boolean settingsLaunched = false; // 已拉起设置页，等待离开本页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_start_authorize);

        fragmentManager = getSupportFragmentManager();
        readIntent();

        // readIntent must run first, since the branch depends on action and the dialogs read
        // fromPosition.
        if (ACTION_ONLY_SHOW_CHECK_DIALOG.equals(action)) {
            showCheckDialog();
        } else {
            requestAutoStartPermission();
        }
    }

    private void showCheckDialog() {
        // Once the user has confirmed, no dialog is shown and the activity finishes; the toast
        // appears only for the auto-clean entry point.
        if (!AutoStartGuide.isAutoStartConfirmed()) {
            if (fragmentManager == null) {
                fragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            AutoStartCheckDialog dialog = AutoStartCheckDialog.newInstance();
            dialog.setCallback(this);
            dialog.setFromPosition(fromPosition);
            // Replace keeps a single dialog in the container; allowing state loss keeps a commit
            // made after the state is saved from throwing.
            ft.replace(R.id.fl_dialog_container, dialog, "autoStartCheckDialog");
            ft.commitAllowingStateLoss();
        } else {
            if(fromPosition == AutoStartGuideDialog.TYPE_AUTO_START) {
                ToastUtil.showLongToast(getResources().getString(R.string.auto_clean_is_open));
            }
            finish();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        action = intent.getAction();
        // With the extra missing, the guide dialog is allowed by default.
        stayAgainEnabled = intent.getBooleanExtra(KEY_STAY_AGAIN_DIALOG_ENABLE, true);
        fromPosition = intent.getIntExtra(KEY_FROM_POSITION, 0);
    }

    /**
     * 只显示检查确认的弹框
     */
    public static void startCheckDialog(Context context, boolean stayAgainEnabled, int type) {
        if (context == null) {
            return;
        }
        // Check-only launches stay silent when auto start is unavailable or was already
        // authorized.
        if (!NetworkUtils.isAutoStartAppEnabled()) {
            return;
        }
        if (AutoStartGuide.isAutoStartAuthorized()) {
            // 授权过则不再弹框
            return;
        }
        Intent intent = new Intent(context, AutoStartAuthorizeActivity.class);
        intent.setAction(ACTION_ONLY_SHOW_CHECK_DIALOG);
        intent.putExtra(KEY_STAY_AGAIN_DIALOG_ENABLE, stayAgainEnabled);
        intent.putExtra(KEY_FROM_POSITION, type);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 拉起自启动授权
     */
    public static void startAuthorize(Context context, boolean stayAgainEnabled, int type) {
        if (context == null) {
            return;
        }
        if (!NetworkUtils.isAutoStartAppEnabled()) {
            // Unlike startCheckDialog, this entry point shows a toast instead of staying silent
            // when auto start is unavailable.
            ToastUtil.showLongToast("已开启");
            return;
        }
        if (AutoStartGuide.isAutoStartAuthorized()) {
            // 授权过则不再弹框
            return;
        }
        Intent intent = new Intent(context, AutoStartAuthorizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_STAY_AGAIN_DIALOG_ENABLE, stayAgainEnabled);
        intent.putExtra(KEY_FROM_POSITION, type);
        context.startActivity(intent);
    }

    private void requestAutoStartPermission() {
        // Opens the system auto-start setting, then launches the tip overlay for it.
        AutoStartGuide.startAutoStartSetting(this);
        AuthorityTipSingleModeDialog.launchAutoStart();
        // Set after launching settings; onPause turns it into pendingRecheck, and onResume clears
        // that first, then shows the check dialog, so it happens once per request.
        settingsLaunched = true;
    }

    @Override
    public void onAgainGuide() {
        // AutoStartGuideDialog's open button relaunches with false, so a second "not yet"
        // finishes, and the guide shows at most once in a chain.
        if (stayAgainEnabled) {
            if (fragmentManager == null) {
                fragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            AutoStartGuideDialog dialog = AutoStartGuideDialog.newInstance();
            dialog.setFromPosition(fromPosition);
            // Animations must be set before replace for them to apply to the added fragment.
            ft.setCustomAnimations(R.anim.dialog_modal_in, R.anim.dialog_modal_out);
            ft.replace(R.id.fl_dialog_container, dialog, "autoStartGuideDialog");
            ft.commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause with no settings launch pending, e.g. the screen turning off, does not trigger a
        // recheck.
        if (settingsLaunched) {
            settingsLaunched = false;
            pendingRecheck = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRecheck) {
            pendingRecheck = false;
            showCheckDialog();
        }
    }
}
