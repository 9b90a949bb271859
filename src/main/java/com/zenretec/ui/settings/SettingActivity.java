/*
 * Hosts one settings page chosen by the launching intent's action: the notification-clean,
 * special-authority or auto-scan sub-page, or the general settings page for any other or missing
 * action. The static starters build that intent, and onCreate picks the fragment, the title and
 * the finish callback from its action. On a sub-page the callback hears about leaving, through the
 * back key or a title click, before the activity closes. On the general page, ten title-bar clicks
 * within two seconds open the test helper screen. actionName, read in onCreate, also decides what
 * interceptLauncherAd returns.
 */
package com.zenretec.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.zenretec.R;
import com.zenretec.debug.TestHelperActivity;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.navigation.InterceptLauncher;
import com.zenretec.ui.settings.view.AuthoritySettingsFragment;
import com.zenretec.ui.settings.view.AutoScanSettingsFragment;
import com.zenretec.ui.settings.view.NotificationCleanSettingsFragment;
import com.zenretec.ui.settings.view.SettingsFragment;
import com.zenretec.ui.widget.TitleBar;

public class SettingActivity extends ImmersiveActivity implements InterceptLauncher {

    public static final String ACTION_OPEN_SCAN_SETTINGS = "action_open_scan_settings";// 扫描设置入口
    public static final String ACTION_SPECIFIC_AUTHORITIES_SETTINGS =
            "action_specific_authorities_settings"; // 特殊权限引导入口
    /**
     * Private, unlike the other two actions, so within this file only
     * startNotificationCleanSettings puts it on an intent.
     */
    private static final String ACTION_NOTIFICATION_CLEAN_SETTINGS =
            "action_notification_clean_settings";
    /**
     * Action of the launching intent, stored in onCreate; it stays null if the intent is null, and
     * interceptLauncherAd then returns false.
     */
    private String actionName;

    /**
     * The sub-page fragment that must hear about leaving; null on the general settings page, where
     * back only does the default handling.
     */
    private Callback finishCallback;
    /**
     * Sliding window of the last ten title-bar click times in uptime milliseconds, oldest at index
     * 0. While entries are still zero they fail the two-second check unless the device has been up
     * for under two seconds.
     */
    private long[] clickTimes = new long[10];

    public static void startNotificationCleanSettings(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SettingActivity.class);
        intent.setAction(ACTION_NOTIFICATION_CLEAN_SETTINGS);

        // NEW_TASK lets a non-activity context, such as a service or the application context,
        // start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAuthoritySettings(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SettingActivity.class);
        intent.setAction(ACTION_SPECIFIC_AUTHORITIES_SETTINGS);
        // CLEAR_TOP together with NEW_TASK removes any activities above an existing instance of
        // this activity in its task, so it comes to the front instead of being stacked again.
        final int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * Implemented by the sub-page fragments; onFinish runs before the activity leaves through back
     * or a title click.
     */
    public interface Callback {
        public void onFinish();
    }

    @Override
    public boolean interceptLauncherAd() {

        // True only for the special-authorities page; every other action, and a null action, gives
        // false.
        if (ACTION_SPECIFIC_AUTHORITIES_SETTINGS.equals(actionName)) {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {

        // The sub-page is notified before the default back handling runs, so it sees the exit
        // first.
        if (finishCallback != null) {
            finishCallback.onFinish();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.settings_layout);

        // The fragment is added only on a first create, because the fragment manager restores it
        // on recreation. On recreation actionName, the title and the restored fragment as
        // finishCallback are set up again from the intent.
            BaseFragment settingFragment = SettingsFragment.newInstance();

            Intent intent = super.getIntent();

            // With a null intent none of the branches run: the general settings fragment is added,
            // and no title or listener is set.
            if (intent != null) {
                actionName = intent.getAction();
                final TitleBar titleBar = findViewById(R.id.title_bar);

                if (ACTION_NOTIFICATION_CLEAN_SETTINGS.equals(actionName)) {
                    NotificationCleanSettingsFragment notificationCleanSettingsFragment = NotificationCleanSettingsFragment.newInstance();
                    settingFragment = notificationCleanSettingsFragment;
                    finishCallback = notificationCleanSettingsFragment;
                } else if (ACTION_SPECIFIC_AUTHORITIES_SETTINGS.equals(actionName)) {
                    titleBar.setTitle(R.string.specific_authorities_title);
                    AuthoritySettingsFragment authoritySettingsFragment = AuthoritySettingsFragment.newInstance();
                    settingFragment = authoritySettingsFragment;
                    // The launching intent's extras become the fragment's arguments, so callers
                    // can pass data to this page; with no extras the arguments are null.
                    settingFragment.setArguments(intent.getExtras());
                    finishCallback = authoritySettingsFragment;
                } else if (ACTION_OPEN_SCAN_SETTINGS.equals(actionName)) {
                    titleBar.setTitle(getString(R.string.auto_scan));
                    AutoScanSettingsFragment autoScanSettingsFragment = AutoScanSettingsFragment.newInstance();
                    settingFragment = autoScanSettingsFragment;
                    finishCallback = autoScanSettingsFragment;
                } else {
                    // Only the general page gets this hidden entry to the test helper screen.
                    titleBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Shift every time one slot toward index 0, dropping the oldest, then
                            // store the new click in the last slot.
                            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                            // True when the click ten clicks back happened within the last 2000
                            // ms, e.g. a first click at 5000 and a tenth at 6900 pass because 5000
                            // >= 6900 - 2000.
                            if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {

                                TestHelperActivity.openFromRouter();
                                // A fresh zeroed window means a full ten new clicks are needed
                                // before it opens again.
                                clickTimes = new long[10];
                            }
                        }
                    });
                }

                // Title clicks close the activity only on the three sub-pages, since only they set
                // a callback.
                if (finishCallback != null) {
                    titleBar.setOnTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (finishCallback != null) {
                                finishCallback.onFinish();
                            }
                            SettingActivity.super.finish();
                        }
                    });
                }
            }

            if (savedInstanceState == null) {
                super.getSupportFragmentManager()
                        .beginTransaction().add(R.id.settings_container, settingFragment).commit();
            } else if (finishCallback != null) {
                // The restored sub-page fragment becomes the finish callback.
                Object restored = super.getSupportFragmentManager().findFragmentById(R.id.settings_container);
                // If no fragment is found or it is not a Callback, the callback is cleared and
                // back falls through to the default handling.
                finishCallback = restored instanceof Callback ? (Callback) restored : null;
            }
    }
}
