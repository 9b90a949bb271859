package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for every permission of the handler that is not yet granted, and asks once more for the
 * denied ones the system still lets the app ask for (a rationale may be shown). The answer is
 * judged by the handler (onRequestPermissionsResult) and goes to the callback on the main thread.
 */
public class PermissionRequestAll extends PermissionRequest<PermissionHandler> {
    private boolean retried;

    public PermissionRequestAll(PermissionHandler handler) {
        super(handler);
    }

    @Override
    public void start() {
        if (permissions == null || callback == null) {
            return;
        }
        if (framework.hasAllPermissions()) {
            List<String> granted = new ArrayList<>();
            for (String permission : permissions) {
                granted.add(permission);
            }
            callback.onPermissionsGranted(granted);
            return;
        }
        execute();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermission(Activity activity) {
        if (activity != null) {
            try {
                activity.requestPermissions(permissions, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dispatchResult(final String[] answered, final int[] grantResults) {
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Results follow this request's order; a permission missing from the reply keeps 0.
                int[] results = new int[permissions.length];
                if (answered != null && grantResults != null) {
                    for (int i = 0; i < permissions.length; i++) {
                        for (int j = 0; j < answered.length && j < grantResults.length; j++) {
                            if (permissions[i].equals(answered[j])) {
                                results[i] = grantResults[j];
                                break;
                            }
                        }
                    }
                }
                framework.onRequestPermissionsResult(results, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(List<String> granted) {
                        callback.onPermissionsGranted(granted);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> denied, List<String> granted) {
                        if (!retried && canAskAgain(denied)) {
                            retried = true;
                            execute();
                        } else {
                            callback.onPermissionsDenied(denied, granted);
                        }
                    }
                });
            }
        });
    }

    private boolean canAskAgain(List<String> denied) {
        for (String permission : denied) {
            if (PermissionHandler.shouldShowRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
