/*
 * Drives a runtime permission request for the inherited permissions list and reports the outcome
 * to the inherited callback. onGranted either lets the callback show a rationale or starts
 * execute, and requestPermission asks the Activity. dispatchResult puts the system's answers into
 * the requested order before the PermissionFramework delegate judges them. Denials and results are
 * posted to the main thread through BackgroundExecutor.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequestTask extends PermissionRequest<PermissionFramework> {

    public PermissionRequestTask(PermissionFramework delegate) {
        super(delegate);
    }

    @Override
    public void onDenied() {
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Every requested permission is reported as denied, with an empty never-ask
                    // list.
                    callback.onPermissionsDenied(Arrays.asList(permissions), new ArrayList<String>());
                }
            }
        });
    }

    @Override
    public void onGranted() {
        if (permissions != null && permissions.length > 0 && framework != null) {
            // When onShowRationale returns true, the callback holds this task and nothing further
            // happens here; otherwise the request runs at once.
            if (callback != null && callback.onShowRationale(context, Arrays.asList(permissions), this)) {
            } else {
                execute();
            }
        } else {
            if (callback != null) {
                // With no permissions or no framework, the callback is told of a grant with a null
                // list.
                callback.onPermissionsGranted(null);
            }
        }
    }

    @Override
    public void dispatchResult(final String[] permissions, final int[] grantResults) {
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Inside run, permissions and grantResults are the system's parameters, while
                // PermissionRequestTask.this.permissions is the requested list, and results
                // follows its order.
                int[] results = new int[PermissionRequestTask.this.permissions.length];
                if (permissions != null && grantResults != null) {
                    for (int index = 0; index < PermissionRequestTask.this.permissions.length; ++ index) {
                        String permission = PermissionRequestTask.this.permissions[index];
                        for (int j = 0; j < permissions.length; ++ j) {
                            if (permission.equals(permissions[j])) {
                                // Requested [A, B] with a system answer of [B] and [-1] gives
                                // results [0, -1]; a permission the system left out keeps the
                                // array's default 0.
                                results[index] = grantResults[j];
                                break;
                            }
                        }
                    }
                }
                framework.onRequestPermissionsResult(results, new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(List<String> permissions, List<String> neverAskPermissions) {
                        if (callback != null) {
                            callback.onPermissionsDenied(permissions, neverAskPermissions);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(List<String> permissions) {
                        if (callback != null) {
                            callback.onPermissionsGranted(permissions);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void execute() {
        super.execute();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermission(Activity activity) {
        if (null != activity) {
            try {
                // Request code 1 is fixed; Activity.requestPermissions exists from API 23, which
                // is why the TargetApi annotation is there.
                activity.requestPermissions(permissions, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
