/*
 * Reads the installed applications from the PackageManager and skips its own configured package,
 * system apps and apps whose permission info cannot be loaded. For each remaining app it keeps the
 * permissions that filterRequestedPermissions returns. execute maps each kept permission name to a
 * category index. The first time a category appears for an app, it builds a ScanItem2 with the
 * app's label, package name and icon and puts it in resultStore together with taskId. resultStore
 * is the collector handed in by the creating context, so later tasks given the same collector see
 * these items.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists user-installed apps that hold any of twelve sensitive permissions. It stores one ScanItem2
 * per app and permission category, with permissionType set to the category index.
 */
public class InstalledAppPermissionTask extends CacheTask {
    /**
     * Collector that receives the items; if it is null, items are still built but discarded at the
     * put step.
     */
    private final ScanDataCollector3 resultStore;

    public InstalledAppPermissionTask(@NonNull TaskContext<?> context, int id, ScanDataCollector3 resultStore) {
        super(context, id);
        this.resultStore = resultStore;
    }

    /**
     * TextUtils.equals tolerates nulls and returns true when both are null; the caller has already
     * skipped empty names.
     */
    private boolean isSelfPackage(String packageName) {
        return TextUtils.equals(GlobalConfig.getPackageName(), packageName);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void execute() {
        PackageManager packageManager = GlobalConfig.getContext().getPackageManager();
        // Either early return ends the scan with nothing stored, leaving the collector as it was.
        if (packageManager == null) return;

        List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        if (applicationInfoList == null) return;

        // One slot per category, with indices 0 to 11 matching the permissionType values set
        // below; the size must stay 12 or case 11 runs past the end.
        int[] permissionCounter = new int[12];
        for (ApplicationInfo info : applicationInfoList) {
            if (info == null) continue;

            String packageName = info.packageName;
            // Null entries and empty names are skipped because the name is needed both for the
            // lookup and for each item.
            if (TextUtils.isEmpty(packageName)) continue;
            // Skips the package equal to GlobalConfig.getPackageName(), and below it skips any app
            // flagged FLAG_SYSTEM.
            if (isSelfPackage(packageName)) continue;
            // 系统应用
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;

            PackageInfo pkgInfo = null;
            // getPackageInfo throws NameNotFoundException for an unknown package; any Throwable is
            // swallowed, pkgInfo stays null, and the check below skips the app.
            try {
                pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            } catch (Throwable ignore) {
            }
            // The applicationInfo from this lookup supplies the icon later, so an app without it
            // produces no items.
            if (pkgInfo == null || pkgInfo.applicationInfo == null) continue;

            String[] permissions = pkgInfo.requestedPermissions;
            // flags is index-aligned with permissions: flags[i] describes permissions[i].
            int[] flags = pkgInfo.requestedPermissionsFlags;
            if (permissions == null || permissions.length == 0) continue;

            // An app that requests permissions but has none passing the filter is skipped before
            // the counters are reset.
            ArrayList<String> grantedPermissions = filterRequestedPermissions(permissions, flags);
            if (grantedPermissions == null || grantedPermissions.size() == 0) continue;

            // Reset for each app, so each category gives at most one item per app; fine and coarse
            // location together give a single item with permissionType 0.
            Arrays.fill(permissionCounter, 0);
            for (String permission : grantedPermissions) {
                // Stays null unless the permission belongs to a category not yet seen for this
                // app, so unmatched names and repeats add nothing.
                ScanItem2 scanItem = null;
                if (TextUtils.isEmpty(permission)) continue;

                // Example: kept READ_CONTACTS, WRITE_CONTACTS and CAMERA give three items with
                // permissionType 3, 7 and 2, in the order the filter returned them; a second
                // CAMERA entry would find permissionCounter[2] == 1 and add nothing.
                switch (permission) {
                    case "android.permission.ACCESS_FINE_LOCATION":
                    case "android.permission.ACCESS_COARSE_LOCATION":
                        if (permissionCounter[0] == 0) {
                            permissionCounter[0]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 0;
                        }
                        break;
                    case "android.permission.READ_CALL_LOG":
                        if (permissionCounter[4] == 0) {
                            permissionCounter[4]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 4;
                        }
                        break;
                    case "android.permission.CAMERA":
                        if (permissionCounter[2] == 0) {
                            permissionCounter[2]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 2;
                        }
                        break;
                    case "android.permission.READ_CONTACTS":
                        if (permissionCounter[3] == 0) {
                            permissionCounter[3]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 3;
                        }
                        break;
                    case "android.permission.RECORD_AUDIO":
                        if (permissionCounter[1] == 0) {
                            permissionCounter[1]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 1;
                        }
                        break;
                    case "android.permission.ANSWER_PHONE_CALLS":
                        if (permissionCounter[11] == 0) {
                            permissionCounter[11]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 11;
                        }
                        break;
                    case "android.permission.READ_CALENDAR":
                        if (permissionCounter[5] == 0) {
                            permissionCounter[5]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 5;
                        }
                        break;
                    case "android.permission.CALL_PHONE":
                        if (permissionCounter[9] == 0) {
                            permissionCounter[9]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 9;
                        }
                        break;
                    case "android.permission.WRITE_CONTACTS":
                        if (permissionCounter[7] == 0) {
                            permissionCounter[7]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 7;
                        }
                        break;
                    case "android.permission.SEND_SMS":
                        if (permissionCounter[10] == 0) {
                            permissionCounter[10]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 10;
                        }
                        break;
                    case "android.permission.WRITE_CALENDAR":
                        if (permissionCounter[6] == 0) {
                            permissionCounter[6]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 6;
                        }
                        break;
                    case "android.permission.WRITE_CALL_LOG":
                        if (permissionCounter[8] == 0) {
                            permissionCounter[8]++;

                            scanItem = new ScanItem2();
                            scanItem.permissionType = 8;
                        }
                        break;
                }

                if (scanItem != null) {
                    // The label comes from the listed ApplicationInfo and the icon from the
                    // freshly fetched one; both are loaded again for every item, so an app in
                    // three categories loads them three times.
                    scanItem.appLabel = info.loadLabel(packageManager).toString();
                    scanItem.packageName = packageName;
                    scanItem.icon = pkgInfo.applicationInfo.loadIcon(packageManager);
                    if (resultStore != null) {
                        // Items go in one at a time as they are found, each together with taskId.
                        resultStore.put(scanItem, taskId);
                    }
                }
            }
        }
    }

    /**
     * Pairs each flag with the permission at the same index and keeps only names whose flag equals
     * exactly 3, so any other flag value drops that entry. Null arrays give an empty list, never
     * null.
     */
    public ArrayList<String> filterRequestedPermissions(String[] permissions, int[] flags) {
        ArrayList<String> requestedPermissions = new ArrayList<>();
        if (permissions != null && flags != null) {
            // Loops over flags, not permissions: flags beyond permissions.length are ignored by
            // the bound check below, and permissions without a flag are never examined. Example:
            // with 4 flags and 3 names, index 3 is skipped.
            for (int i = 0; i < flags.length; i++) {
                boolean userHasGrant = (flags[i] == 3);
                //查询指定包申请的权限中已经允许的权限
                if (userHasGrant) {
                    if (i < permissions.length) {
                        String permission = permissions[i];
                        requestedPermissions.add(permission);
                    }
                }
            }
        }

        return requestedPermissions;
    }
}
