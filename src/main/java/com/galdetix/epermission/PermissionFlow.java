/*
 * Drives privacy-agreement dialogs and runtime-permission requests through the EPermission runtime
 * API. Request flows handle a list of PathFilterConfig entries one at a time. The head of a
 * mutable remaining list is requested. A callback object (BasicRequestCallback for authorizeFrom
 * 0, RetryRequestCallback for 1) or a dialog listener then records the config in the static
 * grantedRequests or deniedRequests list, removes it, and calls continueRequest. continueRequest
 * either requests the next head or, once the list is empty, sends both lists to the caller's
 * IPermissionCallback. Counting state lives in PermissionPrefs: per-permission requested marks, a
 * global guide flag, a stored SDK version and per-scene check counters.
 */
package com.galdetix.epermission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.app.core.ActivityUtils4;
import com.app.core.PathFilterConfig;
import com.app.core.PermissionCallback;
import com.app.core.PermissionPrefs;
import com.app.core.PermissionStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 封装的权限流程，含隐私政策和协议的处理弹窗、权限申请，以及配套的处理策略
 */
class PermissionFlow {
    /**
     * 隐私政策是否已经同意，新进程默认未同意
     */
    private static boolean privacyAgreed = false;
    /**
     * 允许的请求
     */
    static List<PathFilterConfig> grantedRequests = new ArrayList<>();
    /**
     * 拒绝的请求
     */
    static List<PathFilterConfig> deniedRequests = new ArrayList<>();

    /**
     * Returns without invoking the callback when the activity is not alive or config is null;
     * otherwise it either shows the privacy dialog or, when shouldShowPrivacy is false, fires
     * onPrivacyAndProtocolAgreed at once.
     */
    static void showPrivacyIfNeeded(FragmentActivity activity, PrivacyConfig config, final OnPrivacyCallback callback) {
        if (!ActivityUtils4.isActivityAlive(activity) || config == null) {
            return;
        }
        if (shouldShowPrivacy(activity, config)) {
            PermissionDialogs.showPrivacyDialog(activity, config, callback);
        } else {
            if (callback != null) {
                callback.onPrivacyAndProtocolAgreed();
            }
        }
    }

    /**
     * Same decision as showPrivacyIfNeeded, but a non-null privacyUIConfig selects the tabbed
     * dialog over the plain one.
     */
    static void showPrivacyIfNeededWithUi(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        if (!ActivityUtils4.isActivityAlive(activity) || config == null) {
            return;
        }
        if (shouldShowPrivacy(activity, config)) {
            if (config.privacyUIConfig != null) {
                PermissionDialogs.showPrivacyTabDialog(activity, config, callback);
            } else {
                PermissionDialogs.showPrivacyDialog(activity, config, callback);
            }
        } else {
            if (callback != null) {
                callback.onPrivacyAndProtocolAgreed();
            }
        }
    }

    /**
     * Shows the plain dialog without consulting shouldShowPrivacy.
     */
    static void showPrivacyDialog(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        if (!ActivityUtils4.isActivityAlive(activity) || config == null) {
            return;
        }
        PermissionDialogs.showPrivacyDialog(activity, config, callback);
    }

    /**
     * Unconditional variant of showPrivacyIfNeededWithUi; the dialog style still follows
     * privacyUIConfig.
     */
    static void showPrivacyWithUi(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        if (!ActivityUtils4.isActivityAlive(activity) || config == null) {
            return;
        }
        if (config.privacyUIConfig != null) {
            PermissionDialogs.showPrivacyTabDialog(activity, config, callback);
        } else {
            PermissionDialogs.showPrivacyDialog(activity, config, callback);
        }
    }

    /**
     * Decision order: null input hides the dialog; forceShow wins while not agreed in this
     * process; then the stored "show_privacy_agreement_key" flag (default true) can hide it;
     * finally an updated app shows it only when userFromUpdateShow is set. Example: with forceShow
     * false, the flag unset and lastUpdateTime later than firstInstallTime, the result equals
     * userFromUpdateShow.
     */
    static boolean shouldShowPrivacy(Context context, PrivacyConfig config) {
        if (context == null || config == null) {
            return false;
        }
        // 强制展示且尚未同意时直接展示
        if (config.forceShow && !getPrivacyAgreed()) {
            return true;
        }
        boolean isUpdate = false;
        try {
            // An update is detected when lastUpdateTime is later than firstInstallTime; if the
            // lookup throws, isUpdate stays false and the app is treated as freshly installed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long oldTime = packageInfo.firstInstallTime;
            long newTime = packageInfo.lastUpdateTime;
            if (newTime > oldTime) {
                isUpdate = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean permissionShow = PermissionPrefs.getBoolean("show_privacy_agreement_key", true);
        if (!permissionShow) {
            return false;
        }
        // 升级安装的用户仅在配置允许时展示
        if (isUpdate && !config.userFromUpdateShow) {
            return false;
        }
        return true;
    }

    /**
     * 设置隐私政策是否同意
     */
    public static void setPrivacyAgreed(boolean agreed) {
        // Not written to PermissionPrefs; shouldShowPrivacy reads it only for the forceShow case.
        privacyAgreed = agreed;
    }

    /**
     * 获取隐私政策是否同意
     */
    public static boolean getPrivacyAgreed() {
        return privacyAgreed;
    }

    /**
     * 检查指定的多个权限，结果通过回调返回
     */
    static void checkPermissions(final Context context, final IPermissionCheckCallback callback, String... permissions) {
        // 是否跳过权限申请
        if (shouldSkipPermissions()) {
            if (null != callback) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        // 是否可申请权限，通过context进行释放判断
        if (context == null) {
            // A null context reports every requested permission as denied.
            if (callback != null) {
                callback.onCheckResult(null, permissions);
            }
            return;
        }
        if (permissions == null || permissions.length == 0) {
            // With no permissions there is nothing to check, so the possibly null array comes back
            // as the granted set.
            if (callback != null) {
                callback.onCheckResult(permissions, null);
            }
            return;
        }
        // check() reports the current state without requesting. Any exception is printed and
        // dropped, whether it comes from converting the lists or from the caller's callback. If
        // conversion throws, the caller gets no result.
        EPermission.runtime(context, permissions).check(new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> denied, List<String> granted) {
                try {
                    if (callback != null) {
                        callback.onCheckResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionsGranted(List<String> granted) {
                try {
                    if (callback != null) {
                        // Everything is granted, so denied is passed as null rather than as an
                        // empty array.
                        callback.onCheckResult(granted.toArray(new String[0]), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查权限是否均已授予，不发起申请
     */
    static boolean hasPermissions(Context context, String... permissions) {
        // 是否跳过权限申请
        if (shouldSkipPermissions()) {
            return true;
        }
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }
        return EPermission.runtime(context, permissions).isGranted();

    }

    /**
     * Returns the runtime's hasAlwaysDeniedPermission result; callers treat true as permanently
     * denied and route to the forever-denied statistic or the settings dialog.
     */
    static boolean shouldShowRationale(Context context, String... permissions) {
        return
                EPermission.runtime(context, permissions).hasAlwaysDeniedPermission();
    }

    static void checkPermissionWithScene(final Context context, final String permission, String scene, int count,
                                         final IPermissionSingleCheckCallback singleCallback) {
        // Counter key per permission and scene. A missing value (-1) marks a pair never checked;
        // otherwise the value counts denied checks since the last real request.
        String key = permission + scene + "scene";
        int checkCount = PermissionPrefs.getInt(key, -1);
        if (shouldSkipPermissions()) {// 是否跳过权限申请
            if (singleCallback != null) {
                singleCallback.onCheckResult(permission, checkCount, true);
            }
            return;
        }
        // 是否可申请权限，通过context进行释放判断
        if (context == null) {
            if (singleCallback != null) {
                singleCallback.onCheckResult(permission, checkCount, false);
            }
            return;
        }
        // An empty permission name is reported as granted with no request.
        if (TextUtils.isEmpty(permission)) {
            if (singleCallback != null) {
                singleCallback.onCheckResult(permission, checkCount, true);
            }
            return;
        }
        final boolean hasPermission = hasPermissions(context, permission);
        final int addCount = checkCount + 1;
        if (!hasPermission) {
            PermissionPrefs.putInt(key, addCount);
            // Trace with count 3: the first check stores -1+1=0 and, being first, requests. The
            // next two denied checks store 1 and 2 and stop here, since both are below 3. The
            // fourth check gives 3, so the request runs again and the counter resets. A count of 0
            // or less never requests.
            if (count <= 0 || (checkCount != -1 && addCount < count)) {// 未指定次数，或非首次且未达到指定次数时不申请
                if (singleCallback != null) {
                    singleCallback.onCheckResult(permission, addCount, false);
                }
                return;
            }
            // Reset before requesting so the next denied check counts from 0 again; the callbacks
            // below still report addCount.
            PermissionPrefs.putInt(key, 0);
            PermissionStatistics.reportRequest(context, "", permission, 1, scene);
            requestWithCallback(context, new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> denied, List<String> granted) {
                    if (shouldShowRationale(context, permission)) {
                        PermissionStatistics.reportForeverDenied(context, "", permission,
                                1, scene);
                    } else {
                        PermissionStatistics.reportDenied(context, "", permission,
                                1, scene);
                    }
                    if (singleCallback != null) {
                        singleCallback.onCheckResult(permission, addCount, false);
                    }
                }

                @Override
                public void onPermissionsGranted(List<String> granted) {
                    PermissionStatistics.reportGranted(context, "", permission,
                            1, scene);
                    if (singleCallback != null) {
                        singleCallback.onCheckResult(permission, addCount, true);
                    }
                }
            }, permission);
        } else {
            // Stores 0 rather than -1. If the permission is later revoked, the next check is
            // therefore not a first check, and it waits until the counter reaches count before
            // requesting.
            PermissionPrefs.putInt(key, 0);
            if (singleCallback != null) {
                singleCallback.onCheckResult(permission, addCount, true);
            }
        }
    }

    private static void requestWithCallback(Context context, final PermissionCallback callback, String... permissions) {
        // Issues one system request for all given permissions; the outcome arrives through
        // callback.
        EPermission.runtime(context, permissions).request(callback);
    }

    private static boolean shouldSkipPermissions() {
        return false;
    }

    /**
     * 不做引导判断，按顺序申请全部传入的权限配置
     */
    static void requestPermissionsFresh(final FragmentActivity activity, IPermissionCallback callback,
                                        PathFilterConfig... pathFilterConfigs) {
        // 是否跳过权限申请
        if (shouldSkipPermissions()) {
            notifyRequestResult(activity, callback, pathFilterConfigs, null, true, 1);
            return;
        }
        // 是否可申请权限，通过context进行释放判断
        if (activity == null) {
            // Without an activity every config is reported as denied, with failure.
            notifyRequestResult(activity, callback, null, pathFilterConfigs, false, 1);
            return;
        }
        // 检查参数有效性
        if (pathFilterConfigs == null || pathFilterConfigs.length == 0) {
            // Nothing to request counts as success with null result arrays.
            notifyRequestResult(activity, callback, null, null, true, 1);
            return;
        }
        // Nothing is pre-seeded here, unlike requestPermissions, so the final result lists only
        // configs handled in this run.
        grantedRequests.clear();
        deniedRequests.clear();
        // Copied into an ArrayList because the flow removes entries as it goes, and the fixed-size
        // list from Arrays.asList throws UnsupportedOperationException on remove.
        List<PathFilterConfig> flowPermissionConfigs = new ArrayList<>(Arrays.asList(pathFilterConfigs));
        // Goes straight to the retry flow (authorizeFrom 1); requestNextPermissionInFlow still
        // skips configs whose permissions are already granted.
        requestNextPermissionInFlow(activity, "", callback, flowPermissionConfigs);
    }

    static void showSettingsDialog(final FragmentActivity activity, final int authorizeFrom,
                                   final PathFilterConfig config, final List<PathFilterConfig> remaining,
                                   final IPermissionCallback callback) {
        // Without an activity, a config or paths, the settings screen cannot open, so the config
        // is treated as denied and the flow moves on; a null config leaves remaining untouched.
        if (activity == null || config == null || config.getPaths() == null) {
            if (config != null) {
                deniedRequests.add(config);
                remaining.remove(config);
            }
            continueRequest(activity, "", callback, remaining, authorizeFrom);
            return;
        }
        // Closes the confirm dialog that led here before system settings opens.
        PermissionDialogs.dismissDialogByTag(activity, "PmsSettingDialog");
        EPermission.runtime(activity, config.getPaths())
                .startSetting(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(List<String> grantedList) {
                        if (grantedList != null) {
                            for (String permission : grantedList) {
                                PermissionStatistics.reportGoSettingGranted(activity, permission, authorizeFrom,
                                        config.mimeType);
                            }
                        }
                        // Returning from settings with the permissions granted finishes the config
                        // like a normal grant.
                        grantedRequests.add(config);
                        remaining.remove(config);
                        continueRequest(activity, "", callback, remaining, authorizeFrom);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> deniedList, List<String> neverRequestList) {
                        if (deniedList != null) {
                            for (String permission : deniedList) {
                                PermissionStatistics.reportGoSettingDenied(activity, permission, authorizeFrom,
                                        config.mimeType);
                            }
                        }
                        // A denial leaves the config at the head of remaining, so continueRequest
                        // requests the same config again instead of recording it as denied;
                        // exceptions from that call are printed and swallowed.
                        try {
                            continueRequest(activity, "", callback, remaining, authorizeFrom);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    static void continueRequest(FragmentActivity activity, String from, IPermissionCallback callback,
                                List<PathFilterConfig> remaining, int authorizeFrom) {
        // A null list cannot be advanced, so the caller gets a failure with no results.
        if (remaining == null) {
            notifyRequestResult(activity, callback, null, null, false, authorizeFrom);
            return;
        }
        if (remaining.size() > 0) {
            // authorizeFrom selects the stage: 0 continues the basic sequence, any other value the
            // retry flow.
            if (authorizeFrom == 0) {
                requestNextPermission(activity, from, callback, remaining);
            } else {
                requestNextPermissionInFlow(activity, from, callback, remaining);
            }
        } else {// 重试流程中只要有 recursive 的配置被拒绝，整体结果即为失败
            try {
                boolean hasForeverDeny = false;
                // A basic flow (authorizeFrom 0) that finishes here reports success. Example in
                // flow 1: recursive A and non-recursive B both denied gives false; only B denied
                // gives true.
                if (authorizeFrom == 1 && deniedRequests != null) {
                    for (PathFilterConfig config : deniedRequests) {
                        if (config != null && config.recursive) {
                            hasForeverDeny = true;
                            break;
                        }
                    }
                }
                notifyRequestResult(activity, callback,
                        grantedRequests.toArray(new PathFilterConfig[0]),
                        deniedRequests.toArray(new PathFilterConfig[0]),
                        !hasForeverDeny,
                        authorizeFrom);
            } catch (Exception e) {
                e.printStackTrace();
                // If building the arrays fails, success is reported without results.
                notifyRequestResult(activity, callback, null, null, true, authorizeFrom);
            }
        }
    }

    /**
     * 权限申请流程：已授权的直接计入结果，未授权的按配置和引导标记决定是否依次申请
     *
     * @param activity Fragment所在页面
     * @param callback 权限申请回调
     */
    static void requestPermissions(final FragmentActivity activity, IPermissionCallback callback,
                                   PathFilterConfig... pathFilterConfigs) {
        // These run before any argument check, so they also run when activity is null.
        PermissionStatistics.loadPermissionGuideFlag();
        PermissionStatistics.reportCallAuthor(activity);
        // 是否跳过权限申请
        if (shouldSkipPermissions()) {
            notifyRequestResult(activity, callback, pathFilterConfigs, null, true, 0);
            return;
        }
        // 是否可申请权限
        if (activity == null) {
            notifyRequestResult(activity, callback, null, pathFilterConfigs, false, 0);
            return;
        }
        // 检查参数有效性
        if (pathFilterConfigs == null || pathFilterConfigs.length == 0) {
            // The null or empty input is passed through as the granted array.
            notifyRequestResult(activity, callback, pathFilterConfigs, null,
                    true, 0);
            return;
        }

        // 需要申请的权限列表
        List<PathFilterConfig> needRequestConfigs = new ArrayList<>();
        //  所有已授权的权限列表
        final List<PathFilterConfig> grantedConfigs = new ArrayList<>();
        // 所有未授权的权限列表
        List<PathFilterConfig> requestSystemPermissionConfigs = new ArrayList<>();

        // 遍历路径上的权限列表，判定该当前路径是否需要申请权限
        for (PathFilterConfig item : pathFilterConfigs) {
            if (item == null) {
                continue;
            }
            if (!hasPermissions(activity, item.getPaths())) {
                // recursive 为 true 或需要引导时加入申请列表
                if (item.recursive) {
                    needRequestConfigs.add(item);
                } else {
                    // A non-recursive config is queued only while one of its paths lacks a
                    // requested mark. requestNextPermission sets those marks, so later calls skip
                    // the config unless an unmarked path is added.
                    if (shouldShowGuide(item.getPaths())) {
                        needRequestConfigs.add(item);
                    }
                }
                // 未授权的均记入未授权列表
                requestSystemPermissionConfigs.add(item);
            } else {
                // 已授权的权限，添加到已授权列表中
                grantedConfigs.add(item);
            }
        }

        // This write runs after the loop. With stored data below 20000, shouldShowGuide above
        // therefore still took the legacy global-flag path, which also copies the flag into
        // per-permission marks. Later calls use the per-permission marks.
        int lastVersion = PermissionPrefs.getInt("sp_sdk_version_key", 0);
        if (lastVersion < 20002) {
            // 处理版本刷新
            PermissionPrefs.putInt("sp_sdk_version_key", 20002);
        }
        // 没有需要申请的权限，直接返回结果
        if (needRequestConfigs.size() == 0) {
            // Every ungranted config goes into the deny array here, including non-recursive ones
            // skipped by the guide check, yet the result counts as success.
            try {
                notifyRequestResult(activity, callback,
                        grantedConfigs.toArray(new PathFilterConfig[0]),
                        requestSystemPermissionConfigs.toArray(new PathFilterConfig[0]),
                        true,
                        0);
            } catch (Throwable e) {
                e.printStackTrace();
                notifyRequestResult(activity, callback, null, null,
                        true, 0);
            }
            return;
        }
        // Configs that were already granted are added here, so the final result of the
        // sequential flow holds them along with the requested configs.
        grantedRequests.clear();
        deniedRequests.clear();
        grantedRequests.addAll(grantedConfigs);
        // 从第一个开始依次申请
        requestNextPermission(activity, "", callback, needRequestConfigs);
    }

    private static void requestNextPermissionInFlow(final FragmentActivity activity, final String source,
                                                    final IPermissionCallback callback, final List<PathFilterConfig> remaining) {
        if (activity == null) {
            notifyRequestResult(activity, callback, null, null, false, 1);
            return;
        }
        if (remaining == null || remaining.size() == 0) {
            notifyRequestResult(activity, callback, null, null, false, 1);
            return;
        }
        PathFilterConfig config = remaining.get(0);
        // A null config or one without paths has nothing to request and counts as granted;
        // remove(null) drops the first null entry, which is this head.
        if (config == null || config.getPaths() ==
                null || config.getPaths().length == 0) {
            grantedRequests.add(config);
            remaining.remove(config);
            continueRequest(activity, "", callback, remaining, 1);
            return;
        }
        // 如果该权限路径，所有权限都已授权，则加入已授权列表，并继续申请下一个关联列表
        if (hasPermissions(activity, config.getPaths())) {
            grantedRequests.add(config);
            remaining.remove(config);
            continueRequest(activity, "", callback, remaining, 1);
            return;
        }
        // 逐个上报申请统计，再一并申请该路径上的权限
        for (String path : config.getPaths()) {
            PermissionStatistics.reportRequest(activity, source, path, 1,
                    config.mimeType);
        }
        // RetryRequestCallback decides the next step; it can open a settings or warning dialog and
        // may leave this config at the head for another attempt.
        requestWithCallback(activity, new RetryRequestCallback(activity, source, config, remaining,
                callback), config.getPaths());
    }

    private static void requestNextPermission(final FragmentActivity activity,
                                              final String source,
                                              final IPermissionCallback callback,
                                              final List<PathFilterConfig> remaining) {
        if (activity == null) {
            notifyRequestResult(activity, callback, null, null, false, 0);
            return;
        }
        if (remaining == null || remaining.size() == 0) {
            notifyRequestResult(activity, callback, null, null, false, 0);
            return;
        }
        // Unlike the retry flow, this stage does not recheck hasPermissions, because
        // requestPermissions queued only ungranted configs.
        PathFilterConfig config = remaining.get(0);
        if (config == null || config.getPaths() ==
                null || config.getPaths().length == 0) {
            grantedRequests.add(config);
            remaining.remove(config);
            continueRequest(activity, "", callback, remaining, 0);
            return;
        }
        // 逐个上报申请统计，再一并申请该路径上的权限
        for (String path : config.getPaths()) {
            // Writing false marks the path as requested, which later makes shouldShowGuide return
            // false for it; recursive configs are exempt because they are queued regardless.
            if (!config.recursive) {
                // 标记为已申请过
                PermissionPrefs.putBoolean(path, false);
            }
            PermissionStatistics.reportRequest(activity, source, path, 0, null);

        }
        requestWithCallback(activity, new BasicRequestCallback(activity, source, config, remaining,
                callback), config.getPaths());
    }

    private static void notifyRequestResult(Context context,
                                            IPermissionCallback callback,
                                            PathFilterConfig[] grant,
                                            PathFilterConfig[] deny,
                                            boolean isSuccess,
                                            int authorizeFrom) {
        // Success in the basic flow turns off the global guide flag that the legacy branch of
        // shouldShowGuide reads, and reports the success; retry-flow results only reach the
        // callback.
        if (isSuccess && authorizeFrom == 0) {
            PermissionPrefs.putBoolean("show_permission_guide_key", false);
            PermissionStatistics.reportAuthorSuccess(context);
        }
        if (null != callback) {
            callback.onRequestPermissionResult(grant, deny, isSuccess);
        }
    }


    /**
     * 判断是否需要引导提示：任一权限尚未申请过即需要提示
     * 旧版本数据时沿用全局引导标记，标记关闭时同时把各权限记为已申请过
     *
     * @return boolean为true表示需要提示，为false表示不需要提示
     */
    private static boolean shouldShowGuide(String[] permissions) {
        int lastVersion = PermissionPrefs.getInt(
                "sp_sdk_version_key", 0);
        // 无效权限申请，返回
        if (null == permissions || permissions.length == 0) {
            return false;
        }
        // A missing mark reads as true. Example: for paths [A, B] where A is stored as false and B
        // was never stored, the loop returns true at B.
        if (lastVersion >= 20000) {
            for (String permission : permissions) {
                boolean hasRequestBefore = PermissionPrefs.getBoolean(permission, true);
                if (hasRequestBefore) {
                    return true;
                }
            }
            return false;
        }
        // 旧版本数据，沿用全局引导标记
        boolean permissionGuideFlag = PermissionPrefs.getBoolean("show_permission_guide_key", true);
        // Marking each permission as requested keeps the per-permission branch consistent with the
        // legacy flag once the version key is raised.
        if (!permissionGuideFlag) {
            for (String permission : permissions) {
                PermissionPrefs.putBoolean(permission, false);
            }
        }
        return permissionGuideFlag;
    }
}
