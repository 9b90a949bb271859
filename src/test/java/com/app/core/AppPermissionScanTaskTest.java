package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission scan (type 10) groups user apps by the sensitive permissions they were granted. */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionScanTaskTest {

    private static void install(String packageName, boolean system, String[] permissions, int[] flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void scanGroupsUserAppsByGrantedPermission() throws Exception {
        // Flag 3: requested and granted; 1: requested only.
        install("com.example.maps", false,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
                        "android.permission.READ_CALL_LOG"}, new int[]{3, 3, 1});
        install("com.example.system", true, new String[]{"android.permission.CAMERA"}, new int[]{3});

        ApkPermissionScanTask task = JobTestSupport.runToEnd(new ApkPermissionScanTask(new ScanTaskScheduler(2)));

        Set<String> found = new HashSet<>();
        for (ScanGroup group : task.getDataFactory().getScanResult().getScanGroups()) {
            for (ScanItem2 item : group.items) {
                found.add(item.packageName + ":" + item.permissionType);
            }
        }
        Set<String> expected = new HashSet<>();
        expected.add("com.example.maps:0");
        expected.add("com.example.maps:2");
        assertEquals(expected, found);
    }
}
