/*
 * Builds the permission rows for the authority settings screen and records when the user leaves it
 * without acting. onCreate sets accessTime, restores saved flags, samples the
 * notification-listener state and builds a group header plus a notification-access row; onResume
 * renders that list the first time and rebuilds the row on later resumes. accessTime is shared by
 * onItemClick, which voids it, and onFinish, which compares it with a first time kept in
 * CleanPrefs. The show flags written by onSaveInstanceState keep the row visible after recreation
 * even once access has been granted.
 */
package com.app.core;

import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.ui.settings.presenter.IAuthoritySettingsPresenter;
import com.zenretec.ui.settings.view.IAuthoritySettingsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置
 */

public class AuthorityPresenter implements IAuthoritySettingsPresenter {

    /**
     * 2 × 24 × 3600 × 1000 ms, the window onFinish uses to decide setHideByUser.
     */
    private static final long TWO_DAYS_MS = 172800000L;
    private final List<ResourceConfig> items;
    private IAuthoritySettingsView view;
    private boolean showUsageAccess;
    private boolean showNotificationAccess;
    private boolean usageAccessGranted;
    private boolean notificationAccessGranted;
    private boolean reportNotificationAccess;
    private boolean reportUsageAccess;
    /**
     * Long.MAX_VALUE means there is no pending time; onItemClick sets it back to this, which makes
     * onFinish do nothing.
     */
    private long accessTime = Long.MAX_VALUE;
    /**
     * Lets onResume skip the rebuild on the first resume after a fresh onCreate, because
     * buildItems has just run.
     */
    private boolean firstResume = true;

    public AuthorityPresenter(IAuthoritySettingsView view) {
        this.view = view;
        this.items = new ArrayList();
    }

    /**
     * Leaves the list empty when access is already granted and the row was not forced visible;
     * refreshItems then has nothing to work on and the screen renders an empty list.
     */
    private void buildItems() {
        if (!this.showNotificationAccess && this.notificationAccessGranted) {
            return;
        }

        this.items.add(createGroupItem());
        if (this.showNotificationAccess || !this.notificationAccessGranted) {
            this.items.add(createNotificationItem(isAccessGranted()));
        }
    }

    private ResourceConfig createGroupItem() {
        ResourceConfig item = new ResourceConfig();
        item.style = 2;
        item.titleResId = R.string.authority_group;
        return item;
    }

    private ResourceConfig createUsageItem(boolean isWidgetEnabled) {
        ResourceConfig item = new ResourceConfig();
        item.titleResId = R.string.usage_authority_title;
        item.messageResId = R.string.usage_authority_content;
        item.permissionType = 1;
        item.buttonEnabled = !isWidgetEnabled;
        item.buttonResId = isWidgetEnabled ? R.string.authority_enabled : R.string.authority_disabled;
        return item;
    }

    private ResourceConfig createNotificationItem(boolean isAccessGranted) {
        ResourceConfig item = new ResourceConfig();
        item.titleResId = R.string.notification_access_authority_title;
        item.messageResId = R.string.notification_access_authority_content;
        item.permissionType = 2;
        item.buttonEnabled = !isAccessGranted;
        item.buttonResId = isAccessGranted ? R.string.authority_enabled : R.string.authority_disabled;
        return item;
    }

    /**
     * Counts access as granted when the notification settings are unavailable, so on such devices
     * the row's button is disabled and shows the enabled text.
     */
    private boolean isAccessGranted() {
        return !AppUtils.isNotificationSettingsAvailable() || AppUtils.isNotificationListenerEnabled();
    }

    private void refreshItems() {
        // An empty list from buildItems stays empty, because there is no header to keep.
        if (this.items.size() < 1) {
            return;
        }

        List<ResourceConfig> resourceConfigList = new ArrayList();
        // Index 0 is always the group header from buildItems; it is reused, while the notification
        // row is created again so its button reflects the current access state.
        resourceConfigList.add(this.items.get(0));

        if (this.showNotificationAccess || !this.notificationAccessGranted) {
            boolean accessGranted = isAccessGranted();
            resourceConfigList.add(createNotificationItem(accessGranted));
            // Set once, the first time a refresh sees access granted; it is then carried through
            // saved state.
            if (!this.reportNotificationAccess && accessGranted) {
                this.reportNotificationAccess = true;
            }
        }

        this.items.clear();
        this.items.addAll(resourceConfigList);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.showUsageAccess = savedInstanceState.getBoolean("key_show_usage_access", false);
            this.showNotificationAccess = savedInstanceState.getBoolean("key_show_notification_access", false);
            this.reportNotificationAccess = savedInstanceState.getBoolean("key_report_notification_access", false);
            this.reportUsageAccess = savedInstanceState.getBoolean("key_report_usage_access", false);
            // The default is the time onCreate has just assigned, so only a saved value replaces
            // it and a recreated screen keeps its original access time.
            this.accessTime = savedInstanceState.getLong("key_access_time", this.accessTime);
            // A restored instance has rendered before, so its first onResume runs refreshItems
            // instead of skipping it.
            this.firstResume = false;
        }

        // Sampled on every create after the restore; onSaveInstanceState writes its inverse as the
        // show flag.
        this.notificationAccessGranted = isAccessGranted();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stores the inverse of the granted state: a row that was missing access at creation
            // stays listed after recreation even if access is granted meanwhile.
            outState.putBoolean("key_show_usage_access", !this.usageAccessGranted);
            outState.putBoolean("key_show_notification_access", !this.notificationAccessGranted);
            outState.putBoolean("key_report_notification_access", this.reportNotificationAccess);
            outState.putBoolean("key_report_usage_access", this.reportUsageAccess);
            outState.putLong("key_access_time", this.accessTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before restoreState, which uses this value as the default for the saved time.
        this.accessTime = System.currentTimeMillis();
        restoreState(savedInstanceState);
        buildItems();
    }

    @Override
    public void onFinish() {
        long firstTime = CleanPrefs.getFirstNonOpTime(Long.MAX_VALUE);
        // With no stored first time, this visit's time becomes the first one.
        if (this.accessTime != Long.MAX_VALUE && firstTime == Long.MAX_VALUE) {
            CleanPrefs.setFirstNonOpTime(this.accessTime);
        } else if (this.accessTime != Long.MAX_VALUE) {
            // Example: stored first time t0 and accessTime t0 + 1 day gives a difference below
            // 172800000, so hide-by-user is true and t0 stays; at t0 + 3 days it is false and
            // accessTime replaces t0.
            boolean isHideByUser = this.accessTime - firstTime < TWO_DAYS_MS;
            CleanPrefs.setHideByUser(isHideByUser);
            if (!isHideByUser) {
                CleanPrefs.setFirstNonOpTime(this.accessTime);
            }
        }
    }

    @Override
    public void onItemClick() {
        // A click counts as acting on the screen: the pending time and the stored first time are
        // both cleared, so onFinish records nothing.
        if (this.accessTime != Long.MAX_VALUE) {
            this.accessTime = Long.MAX_VALUE;
            CleanPrefs.clearFirstNonOpTime();
        }
    }

    @Override
    public void onResume() {
        // Later resumes rebuild the notification row so it follows any change in listener access
        // made while the screen was in the background.
        if (!this.firstResume) {
            refreshItems();
        } else {
            this.firstResume = false;
        }
        this.view.renderListData(this.items);
    }
}
