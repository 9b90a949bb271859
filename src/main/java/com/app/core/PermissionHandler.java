/*
 * Checks and requests Android runtime permissions for a fixed array of names, reporting through
 * PermissionCallback as either a full grant list or a denied list plus a granted list. request
 * first asks PermissionChecker2.checkPermissions for an immediate answer. When that yields null,
 * it splits the names by PermissionChecker.isGranted and re-verifies the granted ones, either with
 * isRuntimeGranted or with a PermissionRequest2 pass depending on
 * CompatibilityChecker.isWhitelistedDevice. When RomUtil.isXiaomi() is true, it also re-checks the
 * denied ones with Context.checkPermission and requests again any that pass. hasAllPermissions
 * runs a similar synchronous check, onRequestPermissionsResult classifies system grant results,
 * and all of them share the inherited context and the permissions array.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionHandler extends PermissionFramework<PermissionRequest3>{
    /**
     * Permission names used by every call on this instance; may be null, in which case most entry
     * points return early or give a fixed answer.
     */
    protected String[] permissions;

    /**
     * Returns whether the rationale should be shown for one permission, and false for a null
     * context or permission; an Activity answers directly through its own API.
     */
    public static boolean shouldShowRationale(Context context, String permission) {
        if (context == null || permission == null) return false;
        if (context instanceof Activity) {
            return ((Activity)context).shouldShowRequestPermissionRationale(permission);
        }
        // Any other Context looks up a public shouldShowRequestPermissionRationale(String) on the
        // runtime class of its PackageManager by reflection; a missing method, an invocation
        // failure or a null result ends in the catch and yields false.
        try {
            PackageManager packageManager = context.getPackageManager();
            Method method = packageManager.getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return (boolean)method.invoke(packageManager, permission);
        } catch (Exception e){
            return false;
        }
    }

    public PermissionHandler(Context context, String[] permissions) {
        super(context);
        // The array is stored as given, not copied, so later changes to it by the caller are seen
        // here.
        this.permissions = permissions;
    }

    @Override
    public void request(final PermissionCallback callback) {
        // Returns without calling the callback when any input is null, so a caller passing null
        // permissions gets no answer at all.
        if (context == null || permissions == null || callback == null) return;

        // When PermissionChecker2 gives a per-permission answer, the callback has already been
        // told and no request is made; otherwise the fallback path below runs.
        if (notifyImmediateResult(callback)) {
            return;
        }

        // 执行权限申请
        requestMissingPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> permissions) {
                // The whole granted list is logged before it is forwarded unchanged.
                PermissionEventLogger.logCheckRuntimeSuccessList(context, permissions);
                if (callback != null) {
                    callback.onPermissionsGranted(permissions);
                }
            }

            @Override
            public void onPermissionsDenied(final List<String> deniedList, final List<String> grantedList) {
                // Collects denied permissions that Context.checkPermission reports as granted for
                // this process; it stays empty unless RomUtil.isXiaomi() is true.
                List<String> grantedHiddenList = new ArrayList<>();

                // 对被拒绝的权限再手动校验一次
                if (RomUtil.isXiaomi()) {
                    for (String per : deniedList) {
                        if (TextUtils.isEmpty(per)) continue;
                        // Checks against this process's pid and uid, a separate test from the
                        // PermissionChecker.isGranted call used earlier; empty names were skipped
                        // just above.
                        int state = context.checkPermission(per, android.os.Process.myPid(), android.os.Process.myUid());
                        if (state == PackageManager.PERMISSION_GRANTED) {
                            grantedHiddenList.add(per);
                        }
                    }
                }

                // Example: deniedList [CAMERA, RECORD_AUDIO] with only CAMERA passing
                // checkPermission gives grantedHiddenList [CAMERA], which is requested again
                // through PermissionRequest2; if that grants it, the caller ends with denied
                // [RECORD_AUDIO] and CAMERA appended to grantedList.
                if (!grantedHiddenList.isEmpty()) {
                    // 再次申请权限
                    new PermissionRequest2(PermissionHandler.this)
                    .setPermissions(grantedHiddenList.toArray(new String[0]))
                    .setCallback(new PermissionCallback(){
                        @Override
                        public void onPermissionsGranted(List<String> permissions) {
                            // deniedList and grantedList are the very lists handed to this
                            // callback, and they are changed in place before logging and
                            // forwarding.
                            grantedList.addAll(grantedHiddenList);
                            deniedList.removeAll(grantedHiddenList);
                            PermissionEventLogger.logCheckRuntimeFailedList(context, deniedList);
                            PermissionEventLogger.logCheckRuntimeSuccessList(context, grantedList);
                            if (deniedList.isEmpty()){
                                if (callback != null) callback.onPermissionsGranted(grantedList);
                            } else {
                                if (callback != null) callback.onPermissionsDenied(deniedList, grantedList);
                            }
                        }

                        @Override
                        public void onPermissionsDenied(List<String> denied, List<String> granted) {
                            // Only the permissions PermissionRequest2 reports as granted move from
                            // denied to granted; if that empties deniedList, the outcome is
                            // reported as a grant.
                            grantedList.addAll(granted);
                            deniedList.removeAll(granted);
                            PermissionEventLogger.logCheckRuntimeFailedList(context, deniedList);
                            PermissionEventLogger.logCheckRuntimeSuccessList(context, grantedList);
                            if (deniedList.isEmpty()){
                                if (callback != null) callback.onPermissionsGranted(grantedList);
                            } else {
                                if (callback != null) callback.onPermissionsDenied(deniedList, grantedList);
                            }
                        }
                    })
                    .start();
                } else {
                    // With no hidden grants, both lists are logged and forwarded exactly as
                    // received.
                    PermissionEventLogger.logCheckRuntimeFailedList(context, deniedList);
                    PermissionEventLogger.logCheckRuntimeSuccessList(context, grantedList);
                    if (callback != null) {
                        callback.onPermissionsDenied(deniedList, grantedList);
                    }
                }
            }
        });
    }

    @Override
    public void requestFromActivity(Activity activity, int requestCode) {
        // Opens settings through PermissionSettings with the given request code; the permissions
        // array is not passed along.
        PermissionSettings.openSettings(activity, requestCode);
    }

    @Override
    public PermissionRequest3 createRequest(PermissionCallback callback) {
        // callback and permissions are set before onGranted() is called, and the same request
        // object is returned after that call.
        PermissionRequest3 request = new PermissionRequest3(this);
        request.setCallback(callback);
        request.setPermissions(permissions);
        request.onGranted();
        return request;
    }

    @Override
    public void onRequestPermissionsResult(int[] grantResults, PermissionCallback callback) {
        // Unlike request, nothing is reported to anyone when an input is null.
        if (context == null || permissions == null || callback == null) return;
        List<String> grantList = new ArrayList<>();
        List<String> denyList = new ArrayList<>();

        // grantResults is read by the same index as permissions, so it must be in the same order.
        for (int i=0;i<permissions.length;i++){
            String per = permissions[i];
            PermissionEventLogger.logCheckRuntimeStart(context, per);
            if (PermissionChecker.isGranted(context, per)){
                // When grantResults is null or its length differs, a permission that passed
                // isGranted is skipped and lands in neither list; if every name is skipped, the
                // callback gets onPermissionsGranted with an empty list.
                if (grantResults == null || permissions.length != grantResults.length) continue;
                // Example: permissions [A, B] both pass isGranted, grantResults is [GRANTED,
                // DENIED] and A passes isRuntimeGranted; A goes to grantList, B to denyList, and
                // the callback gets onPermissionsDenied([B], [A]).
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    PermissionEventLogger.logCheckRuntimeFailed(context, per);
                    ActivityEventLogger.logCheckPermissionResult(context);
                    PermissionLog.w("onPermissionResultFailed:" + per);
                    denyList.add(per);
                } else if (PermissionChecker.isRuntimeGranted(context, per)){
                    PermissionEventLogger.logCheckRuntimeSuccess(context, per);
                    grantList.add(per);
                } else {
                    PermissionEventLogger.logCheckRuntimeFailed(context, per);
                    denyList.add(per);
                }
            } else {
                PermissionEventLogger.logCheckRuntimeFailed(context, per);
                denyList.add(per);
            }
        }

        // A single denial turns the whole result into onPermissionsDenied.
        if (denyList.isEmpty()) {
            callback.onPermissionsGranted(grantList);
        } else {
            callback.onPermissionsDenied(denyList, grantList);
        }
    }

    public boolean hasAllPermissions(){
        // Synchronous check with no callback; returns false when context or permissions is null.
        if (context == null || permissions == null) return false;
        List<String> grantList = new ArrayList<>();
        List<String> denyList = new ArrayList<>();
        List<String> updateList = new ArrayList<>();

        // A non-null array from PermissionChecker2 decides alone: true only if every entry is
        // true, and an empty array gives true.
        boolean[] matrix = PermissionChecker2.checkPermissions(context, permissions);
        if (matrix != null) {
            for (boolean item : matrix) {
                if (!item) {
                    return false;
                }
            }
            return true;
        }

        for (String per : permissions) {
            PermissionEventLogger.logCheckRuntimeStart(context, per);
            if (PermissionChecker.isGranted(context, per)) {
                PermissionEventLogger.logCheckRuntimeSuccess(context, per);
                grantList.add(per);
            } else {
                PermissionEventLogger.logCheckRuntimeFailed(context, per);
                denyList.add(per);
            }
        }

        // 如果有部分权限已经通过，检测是否缺少关键权限
        if (!grantList.isEmpty()) {
            // On devices that are not whitelisted, each permission that passed isGranted must also
            // pass isRuntimeGranted, or it is added to denyList.
            if (!CompatibilityChecker.isWhitelistedDevice(permissions)) {
                for (String per : grantList) {
                    if (!PermissionChecker.isRuntimeGranted(context, per)) {
                        denyList.add(per);
                    } else {
                        updateList.add(per);
                    }
                }
                if (updateList.size() > 0) {
                    grantList.removeAll(updateList);
                }
            }
        }

        // When something is denied and RomUtil.isHuawei() is true, every permission, not only the
        // denied ones, is re-checked with Context.checkPermission.
        if (!denyList.isEmpty() && RomUtil.isHuawei()) {
            // 对所有权限再手动校验一次
            List<String> pRetryList = new ArrayList<>();
            for (String per : permissions) {
                if (TextUtils.isEmpty(per)) continue;
                int state = context.checkPermission(per, android.os.Process.myPid(), android.os.Process.myUid());
                if (state == PackageManager.PERMISSION_GRANTED) {
                    pRetryList.add(per);
                }
            }
            if (!pRetryList.isEmpty()) {
                // 将权限移植到已授权列表中
                denyList.removeAll(pRetryList);
                grantList.addAll(pRetryList);
            }
        }

        // The answer depends only on whether denyList ended up empty.
        return denyList.isEmpty();
    }

    public PermissionRequestTask requestWithRationale(PermissionCallback callback){
        // The task is created, configured and started here, so the caller receives an
        // already-started task.
        PermissionRequestTask request = new PermissionRequestTask(this);
        request.setCallback(callback);
        request.setPermissions(permissions);
        request.start();
        return request;
    }

    public PermissionRequestAll requestWithRetry(PermissionCallback callback){
        // Same pattern with PermissionRequestAll: it is configured through chained setters and
        // started before it is returned.
        PermissionRequestAll request = new PermissionRequestAll(this);
        request.setPermissions(permissions)
                .setCallback(callback)
                .start();
        return request;
    }

    public boolean shouldShowAnyRationale() {
        // Returns true for a null array, and true as soon as any permission has
        // shouldShowRationale false; it returns false when every permission returns true or the
        // array is empty.
        if (permissions == null) return true;
        for (String per : permissions) {
            if (!shouldShowRationale(context, per)) return true;
        }
        return false;
    }

    private boolean notifyImmediateResult(final PermissionCallback callback) {
        // Returning true means the caller must stop: either an input was null and no callback is
        // made, or PermissionChecker2 produced a matrix and the callback has been notified; false
        // hands control to the request path.
        if (context == null || permissions == null || callback == null) return true;
        boolean[] matrix = PermissionChecker2.checkPermissions(context, permissions);
        if (matrix == null) return false;
        List<String> grantList = new ArrayList<>();
        List<String> denyList = new ArrayList<>();
        // matrix[i] is paired with permissions[i], so the matrix must not be longer than the
        // permissions array.
        for (int i = 0; i < matrix.length; i++) {
            if (matrix[i]) {
                grantList.add(permissions[i]);
            } else {
                denyList.add(permissions[i]);
            }
        }

        if (denyList.isEmpty()) {
            callback.onPermissionsGranted(grantList);
        } else {
            callback.onPermissionsDenied(denyList, grantList);
        }
        return true;
    }

    private void requestMissingPermissions(final PermissionCallback callback) {
        if (context == null || permissions == null || callback == null) return;
        final List<String> grantList = new ArrayList<>();
        final List<String> denyList = new ArrayList<>();

        // Splits the names by PermissionChecker.isGranted, logging logCheckRuntimeStart for each
        // one before its check.
        for (String per : permissions) {
            PermissionEventLogger.logCheckRuntimeStart(context, per);
            if (PermissionChecker.isGranted(context, per)) {
                grantList.add(per);
            } else {
                denyList.add(per);
            }
        }

        // If nothing passed, the denied result is posted through
        // BackgroundExecutor.runOnMainThread rather than delivered on the calling thread, and no
        // request is made.
        if (grantList.isEmpty()) {
            BackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPermissionsDenied(denyList, grantList);
                }
            });
            return;
        }

        // 如果有部分权限已经通过，再次检测是否缺少关键权限
        if (!CompatibilityChecker.isWhitelistedDevice(permissions)) {
            // When the device is not whitelisted, each granted name is re-checked with
            // isRuntimeGranted inside the posted runnable; failures join denyList and only the
            // passes are reported as granted.
            BackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    List<String> updateList = new ArrayList<>();
                    for (String per : grantList) {
                        // Empty names are dropped from both lists here.
                        if (TextUtils.isEmpty(per)) continue;
                        if (!PermissionChecker.isRuntimeGranted(context, per)) {
                            denyList.add(per);
                        } else {
                            updateList.add(per);
                        }
                    }
                    if (denyList.isEmpty()) {
                        callback.onPermissionsGranted(updateList);
                    } else {
                        callback.onPermissionsDenied(denyList, updateList);
                    }
                }
            });
        } else {
            // When the device is whitelisted, the granted names go through a PermissionRequest2
            // pass, and its result is merged with the denials found above.
            new PermissionRequest2(this)
            .setPermissions(grantList.toArray(new String[0]))
            .setCallback(new PermissionCallback(){
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    // Example: denyList [A] with PermissionRequest2 granting [B] gives
                    // onPermissionsDenied([A], [B]); with denyList empty it becomes
                    // onPermissionsGranted([B]).
                    if (denyList.isEmpty()) {
                        callback.onPermissionsGranted(permissions);
                    } else {
                        callback.onPermissionsDenied(denyList, permissions);
                    }
                }

                @Override
                public void onPermissionsDenied(List<String> denied, List<String> granted) {
                    // Names that PermissionRequest2 denied are appended to the existing denyList,
                    // and only its granted list is forwarded.
                    denyList.addAll(denied);
                    callback.onPermissionsDenied(denyList, granted);
                }
            })
            .start();
        }
    }
}
