/*
 * Permission request that asks the system directly through Activity.requestPermissions and splits
 * the results into granted and denied lists for the callback, on the main thread. start does
 * nothing until both the permission array and the callback are set.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest2 extends PermissionRequest<PermissionFramework> {
    public PermissionRequest2(PermissionFramework delegate) {
        super(delegate);
    }

    /**
     * This direct request needs no preparation step.
     */
    @Override
    public void prepare() {
        //nothing to do
    }

    @Override
    public void start() {
        if (permissions != null && callback != null) {
            execute();
        }
    }

    @Override
    public void dispatchResult(final String[] permissions, final int[] grantResults) {
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Results are matched index by index, so grantResults must be at least as long as
                // permissions. If either array is null, every permission originally requested is
                // reported as granted.
                if (permissions != null && grantResults != null) {
                    List<String> grantedPermissions = new ArrayList<>();
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedPermissions.add(permission);
                        } else {
                            deniedPermissions.add(permission);
                        }
                    }
                    // check all denied permissions
                    if (deniedPermissions.isEmpty()) {
                        // all granted
                        callback.onPermissionsGranted(grantedPermissions);
                    } else {
                        // denied some permissions
                        callback.onPermissionsDenied(deniedPermissions, grantedPermissions);
                    }
                } else {
                    callback.onPermissionsGranted(Arrays.asList(PermissionRequest2.this.permissions));
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermission(Activity activity) {
        if (activity != null) {
            // Uses a fixed request code of 1 and does nothing when the activity is null.
            activity.requestPermissions(permissions, 1);
        }
    }
}
