/*
 * Runs a runtime permission request in stages on top of QueryBuilderBase. onGranted hands the
 * PermissionHandler a callback, stores any denied lists it reports, then either lets the callback
 * show a rationale or calls execute. requestPermission asks the Activity for the stored denied
 * permissions. dispatchResult maps the system's answer back onto requestedPermissions and lets the
 * handler decide the outcome. dispatchResult and onDenied post their work to the main thread.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.List;

public class PermissionRequest3 extends QueryBuilderBase<PermissionHandler> {

    public PermissionRequest3(PermissionHandler handler) {
        super(handler);
    }

    /**
     * Set only in the denial callback inside onGranted, and null until then; requestPermission
     * does nothing while deniedPermissions is null.
     */
    protected List<String> deniedPermissions;
    protected List<String> deniedNeverAsk;

    @Override
    public void onDenied() {
        // callback to main thread
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPermissionsDenied(deniedPermissions, deniedNeverAsk);
                }
            }
        });
    }

    @Override
    public void onGranted() {
        // In this case the callback receives null rather than an empty list.
        if (null == requestedPermissions || requestedPermissions.length == 0 || null == handler) {
            // nothing to request, report as granted
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
            return;
        }

        ((PermissionHandler) handler).request(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> permissions, List<String> permissionsNeverAsk) {
                deniedPermissions = permissions;
                deniedNeverAsk = permissionsNeverAsk;

                boolean hasShow = false;
                if (callback != null) {
                    // A true return stops here and leaves the request with the object passed in;
                    // false, or no callback, continues at once.
                    hasShow = callback.onShowRationale(context, permissions, PermissionRequest3.this);
                }

                // rationale not shown by callback, execute directly
                if (!hasShow) {
                    execute();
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

    @Override
    public void dispatchResult(final String[] permissions, final int[] grantResults) {
        // callback to main thread
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // results follows the order of requestedPermissions, not the system's order. Each
                // requested name takes the grant code of the first matching returned name;
                // unmatched names and null input leave the int default 0. Example: requested
                // [CAMERA, RECORD_AUDIO], returned [RECORD_AUDIO] with [-1], gives [0, -1].
                int[] results = new int[requestedPermissions.length];
                if (permissions != null && grantResults != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        String s = requestedPermissions[i];
                        for (int j = 0; j < permissions.length; j++) {
                            // find the result of the requested permission
                            if (s.equals(permissions[j])) {
                                results[i] = grantResults[j];
                                break;
                            }
                        }
                    }
                }

                // check permission request response
                ((PermissionHandler) PermissionRequest3.this.handler).onRequestPermissionsResult(results, new PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(List<String> permissions, List<String> permissionsNeverAsk) {
                        // Only names already in the stored denied list are logged; the callback is
                        // told in any case.
                        if (deniedPermissions != null) {
                            for (String permission : permissions) {
                                if (deniedPermissions.contains(permission)) {
                                    PermissionEventLogger.logRequestRuntimeFailed(PermissionRequest3.this.context, permission);
                                }
                            }

                            for (String permission : permissionsNeverAsk) {
                                if (deniedPermissions.contains(permission)) {
                                    PermissionEventLogger.logRequestRuntimeSuccess(PermissionRequest3.this.context, permission);
                                }
                            }
                        }

                        // callback runtime request result
                        if (callback != null) {
                            callback.onPermissionsDenied(permissions, permissionsNeverAsk);
                        }
                    }

                    @Override
                    public void onPermissionsGranted(List<String> permissions) {
                        // Success is logged for the whole stored list, because that list is
                        // exactly what requestPermission asked for.
                        if (deniedPermissions != null) {
                            PermissionEventLogger.logRequestRuntimeSuccessList(context, deniedPermissions);
                        }

                        // all permission has granted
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

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Activity activity) {
        // Only the stored denied list is requested, not all of requestedPermissions; without that
        // list or an Activity nothing happens.
        if (null == activity
                || deniedPermissions == null) {
            return;
        }

        try {
            // log request run time mission
            PermissionEventLogger.logRequestRuntimeStartList(context, deniedPermissions);
            // Request code 1 is fixed; any exception from the call is printed and otherwise
            // ignored.
            activity.requestPermissions(deniedPermissions.toArray(new String[0]), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
