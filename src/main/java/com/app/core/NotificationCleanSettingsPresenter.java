/*
 * Presenter for the notification clean settings screen. It builds one row per installed app,
 * splits the rows into three groups and pushes the combined list to the view. items is kept as
 * enabledApps, then disabledApps, then disabledSystemApps. loadData and onInstall rebuild it, and
 * onUninstall removes from all four lists. The master switch and the per-row switches store their
 * state through CleanPrefs. Rows are built only while the master switch is on.
 */
package com.app.core;

import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.ui.settings.presenter.INotificationCleanSettingsPresenter;
import com.zenretec.ui.settings.view.INotificationCleanSettingsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCleanSettingsPresenter implements INotificationCleanSettingsPresenter {


    /**
     * Rows shown by the view, in display order. This same list object is handed to the view on
     * every render.
     */
    private final List<ShareParams> items;

    /**
     * User apps whose cleaning is off. They are shown after all enabled rows.
     */
    private final List<ShareParams> disabledApps;

    /**
     * Rows whose cleaning is on, drawn from both user and system apps.
     */
    private final List<ShareParams> enabledApps;

    /**
     * System apps whose cleaning is off. They are shown last.
     */
    private final List<ShareParams> disabledSystemApps;

    private INotificationCleanSettingsView view;


    public NotificationCleanSettingsPresenter(INotificationCleanSettingsView view) {
        this.view = view;
        this.items = new ArrayList<>();
        this.disabledApps = new ArrayList<>();
        this.enabledApps = new ArrayList<>();
        this.disabledSystemApps = new ArrayList<>();
    }

    @Override
    public void onViewCreated() {
        loadData();
    }

    @Override
    public void onActivityCreated() {
        if (view != null) {
            // Renders whatever loadData built in onViewCreated. If onViewCreated has not run
            // first, the view gets an empty list.
            view.renderSettingsData(items);
        }
    }

    @Override
    public void onInstall(String pkg) {
        int size = items.size();
        // An empty list means the master switch is off or nothing was loaded, so a single new
        // package is not shown on its own.
        if (TextUtils.isEmpty(pkg) || size == 0) {

            return;
        }
        boolean isEnabled = CleanPrefs.isEnableCleanNotification();
        if (!isEnabled) {
            return;
        }
        ConcurrentHashMap<String, InstalledApp> userApps = InstalledAppManager.getInstance().getUserApps();
        InstalledApp app = InstalledAppManager.getInstance().getInstalledApp(pkg);
        // Packages the InstalledAppManager does not report are ignored, and nothing is rendered in
        // that case.
        if (app != null) {
            Set<String> specialPackages = SettingUtils.getSpecialPackages();
            Set<String> obstacleApps = SettingUtils.getDefaultPackageSet();
            ShareParams newItem = new ShareParams();
            newItem.imageUri = UriUtils.parseUri("app://" + pkg);
            newItem.title = app.appName;
            newItem.packageName = pkg;
            // A package counts as a user app only if it is in the user map and not signed with the
            // system signature, the same split loadData uses.
            if (userApps.keySet().contains(pkg) && !app.isSignedWithSysSignature) {
                if (specialPackages.contains(pkg)) {
                    //禁用三方应用
                    newItem.content = ActivityTracker2.getContext().getString(R.string.disable_clean_notification_content);
                    newItem.cleanEnabled = false;
                    disabledApps.add(newItem);
                    sortByLabel(disabledApps);
                } else {
                    newItem.content = ActivityTracker2.getContext().getString(R.string.clean_notification_sub_content);
                    newItem.cleanEnabled = true;
                    enabledApps.add(newItem);
                    sortByLabel(enabledApps);
                }
            } else {
                // For system apps the rule is inverted: cleaning starts on only when the package
                // is in the default package set.
                if (!obstacleApps.contains(pkg)) {
                    //禁用系统应用
                    newItem.content = ActivityTracker2.getContext().getString(R.string.disable_clean_notification_content);
                    newItem.cleanEnabled = false;
                    disabledSystemApps.add(newItem);
                    sortByLabel(disabledSystemApps);
                } else {
                    newItem.content = ActivityTracker2.getContext().getString(R.string.clean_notification_sub_content);
                    newItem.cleanEnabled = true;
                    enabledApps.add(newItem);
                    sortByLabel(enabledApps);
                }
            }
            // Rebuilding from the three sorted groups places the new row at its sorted spot within
            // its group instead of at the end of the list.
            List<ShareParams> newData = new ArrayList<>();
            newData.addAll(enabledApps);
            newData.addAll(disabledApps);
            newData.addAll(disabledSystemApps);
            items.clear();
            items.addAll(newData);
            if (view != null && isEnabled) {
                view.renderSettingsData(items);
            }
        }

    }

    @Override
    public void onUninstall(String pkg) {
        if (TextUtils.isEmpty(pkg) || items.size() == 0) {

            return;
        }
        // Only the first row with this package is removed. That same object is then removed from
        // whichever group holds it.
        Iterator<ShareParams> iterator = items.iterator();
        while (iterator.hasNext()) {
            ShareParams item = iterator.next();
            if (pkg.equals(item.packageName)) {
                iterator.remove();
                enabledApps.remove(item);
                disabledApps.remove(item);
                disabledSystemApps.remove(item);
                break;
            }
        }
        // Rendering is skipped while the master switch is off, so the view keeps the empty list it
        // was given.
        if (view != null && CleanPrefs.isEnableCleanNotification()) {
            view.renderSettingsData(items);
        }

    }

    @Override
    public boolean onMasterSwitch() {
        boolean isEnabled = CleanPrefs.isEnableCleanNotification();
        // The preference is flipped before loadData runs, because loadData reads it and builds
        // rows only when it is on.
        CleanPrefs.setEnableCleanNotification(!isEnabled);
        List<ShareParams> emptyData = new ArrayList<>();

        // Turning the switch on reloads and shows the rows. Turning it off shows an empty list,
        // while items keeps its old contents.
        if (!isEnabled) {
            loadData();
            emptyData = items;
        }
        if (view != null) {
            view.renderSettingsData(emptyData);
        }
        return !isEnabled;
    }

    @Override
    public void onSwitcherClick(int pos) {
        int size = items.size();
        if (pos < 0 || pos >= size) {

            return;
        }
        ShareParams item = items.get(pos);
        // An empty stored set is read as "no disable list saved yet". The first toggle then seeds
        // the list from the special packages.
        Set<String> packageNames = CleanPrefs.getDisableCleanPackages(new HashSet<String>());
        // cleanEnabled is the cleaned flag; flipping it also swaps the subtitle text.
        if (item.cleanEnabled) {
            // Seed case: with special packages {a, b}, turning c off stores {a, b, c}.
            if (packageNames.isEmpty()) {
                Set<String> packages = SettingUtils.getSpecialPackages();
                packages.add(item.packageName);
                CleanPrefs.addDisableCleanPackages(packages.toArray(new String[0]));
            } else {
                CleanPrefs.addDisableCleanPackages(item.packageName);
            }

            CleanPrefs.removeNotificationCleanBlacklistItem(item.packageName);
            item.cleanEnabled = false;
            item.content = ActivityTracker2.getContext().getString(R.string.disable_clean_notification_content);
        } else {
            // Mirror seed when turning cleaning on: with special packages {a, b}, turning a on
            // stores {b}.
            if (packageNames.isEmpty()) {
                Set<String> packages = SettingUtils.getSpecialPackages();
                packages.remove(item.packageName);
                CleanPrefs.addDisableCleanPackages(packages.toArray(new String[0]));
            } else {
                CleanPrefs.removeDisableCleanPackage(item.packageName);
            }
            CleanPrefs.addNotificationCleanBlacklist(item.packageName);
            item.cleanEnabled = true;
            item.content = ActivityTracker2.getContext().getString(R.string.clean_notification_sub_content);
        }
        // The row keeps its position and is not moved to another group until the next loadData.
        if (view != null) {
            view.renderSettingsData(items);
        }
    }

    private void loadData() {
        boolean enabled = CleanPrefs.isEnableCleanNotification();
        // The groups are cleared together with items, since items is built from them and
        // onUninstall removes rows from both.
        if (items.size() != 0) {
            items.clear();
            enabledApps.clear();
            disabledApps.clear();
            disabledSystemApps.clear();
        }
        ConcurrentHashMap<String, InstalledApp> userAppsMap = InstalledAppManager.getInstance().getUserApps();
        ConcurrentHashMap<String, InstalledApp> systemAppsMap = InstalledAppManager.getInstance().getSystemApps();
        // With the master switch off, all four lists stay empty.
        if (enabled) {
            Set<String> disabledCleanPackages = SettingUtils.getSpecialPackages();
            Set<String> obstacleApps = SettingUtils.getDefaultPackageSet();
            for (Map.Entry<String, InstalledApp> entry : userAppsMap.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    InstalledApp app = entry.getValue();
                    if (app == null) {
                        continue;
                    }

                    // 过滤系统应用
                    if (app.isSignedWithSysSignature) {
                        // Apps signed with the system signature are added to the system map and
                        // handled by the second loop instead.
                        systemAppsMap.put(entry.getKey(), entry.getValue());
                        continue;
                    }

                    ShareParams newItem = new ShareParams();
                    newItem.packageName = entry.getKey();
                    newItem.imageUri = UriUtils.parseUri("app://" + newItem.packageName);
                    newItem.title = app.appName;
                    // User apps default to cleaned unless they appear in the special packages.
                    boolean isCleaned = !disabledCleanPackages.contains(newItem.packageName);
                    newItem.content = ActivityTracker2.getContext().getString(isCleaned ?
                            R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
                    newItem.cleanEnabled = isCleaned;
                    if (isCleaned) {
                        enabledApps.add(newItem);
                    } else {
                        disabledApps.add(newItem);
                    }
                }
            }


            for (Map.Entry<String, InstalledApp> entry : systemAppsMap.entrySet()) {
                if (entry != null) {
                    InstalledApp app = entry.getValue();
                    if (app == null) {
                        continue;
                    }
                    ShareParams newItem = new ShareParams();
                    newItem.packageName = entry.getKey();
                    newItem.imageUri = UriUtils.parseUri("app://" + newItem.packageName);
                    newItem.title = app.appName;
                    // System apps are cleaned only when listed in the default package set.
                    // Otherwise they go to the last group.
                    boolean isCleaned = obstacleApps.contains(newItem.packageName);
                    newItem.content = ActivityTracker2.getContext().getString(isCleaned ?
                            R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
                    newItem.cleanEnabled = isCleaned;
                    if (isCleaned) {
                        enabledApps.add(newItem);
                    } else {
                        disabledSystemApps.add(newItem);
                    }
                }
            }
            // If all three groups are empty, items also stays empty.
            if (!enabledApps.isEmpty() || !disabledApps.isEmpty() || !disabledSystemApps.isEmpty()) {
                sortByLabel(enabledApps);
                sortByLabel(disabledApps);
                sortByLabel(disabledSystemApps);
                items.addAll(enabledApps);
                items.addAll(disabledApps);
                items.addAll(disabledSystemApps);
            }
        }
    }

    /**
     * Sorts the list in place by title, in the reverse of String.compareTo order. For example,
     * "Zoo" comes before "Apple". Null rows and rows with empty titles go to the end.
     */
    private void sortByLabel(List<ShareParams> beans) {
        if (beans == null || beans.isEmpty()) return;

        Collections.sort(beans, new Comparator<ShareParams>() {
            @Override
            public int compare(ShareParams o1, ShareParams o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null || TextUtils.isEmpty(o1.title)) return (o2 == null || TextUtils.isEmpty(o2.title)) ? 0 : 1;
                if (o2 == null || TextUtils.isEmpty(o2.title)) return -1;
                // The comparison is case sensitive, so after the reversal "apple" comes before
                // "Zoo", because lowercase letters compare greater.
                int result = o1.title.compareTo(o2.title);
                if (result < 0) return 1;
                if (result > 0) return -1;
                return 0;
            }
        });
    }
}
