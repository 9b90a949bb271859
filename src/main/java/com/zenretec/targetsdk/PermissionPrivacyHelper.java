/*
 * Runs the app's privacy-consent and runtime-permission flows for a FragmentActivity. Consent
 * comes first: checkPrivacyAndContinue shows CleanPrivacyDialog once, persists
 * POLICY_DIALOG_SHOWN_KEY on agreement, then loads startup config and reports success to the
 * caller's PermissionCallback. Every permission request goes through requestPermission, which lays
 * an explanatory overlay over the activity content, hands a PathFilterConfig to EPermission, and
 * in handlePermissionResult removes the overlay, reports grant or denial, and for storage records
 * the outcome in a stored switch. Chained flows such as storage followed by phone state are built
 * by nesting callbacks. Shared state lives in SharedPrefs2 (policy shown, storage switch) and
 * CleanPrefs (whether phone state still needs asking).
 */
package com.zenretec.targetsdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.AppHolder;
import com.app.core.AppInitializer;
import com.app.core.BackgroundExecutor;
import com.app.core.CleanPrefs;
import com.app.core.CleanStats;
import com.app.core.Logger;
import com.app.core.PathFilterConfig;
import com.app.core.PermissionCallback;
import com.app.core.PmsDialogItem;
import com.app.core.PrivacyGate;
import com.app.core.SharedPrefs2;
import com.app.core.StartupConfigLoader;
import com.umeng.analytics.MobclickAgent;
import com.zenretec.R;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.ui.base.activity.WebViewActivity;
import com.zenretec.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionPrivacyHelper {
    //需要向必选权限申请
    public static final int STORAGE_REQUEST = 1;
    /**
     * Request codes pick the overlay text in showPermissionAddView and decide whether
     * handlePermissionResult writes the storage switch. Only STORAGE_REQUEST, PHONE_REQUEST and
     * AUDIO_REQUEST have overlay text, so camera and location requests show no overlay.
     */
    public static final int PHONE_REQUEST = 2;
    //可选权限申请的code
    public static final int CAMERA_REQUEST = 3;
    public static final int LOCATION_REQUEST = 4;
    public static final int AUDIO_REQUEST = 5;
    /**
     * Holds the last storage result seen by handlePermissionResult: true on grant, false on
     * denial. isStoragePermissionEnabled reads this stored value rather than asking the system.
     */
    private static final String STORAGE_SWITCH_KEY = "key_switch_storage_permission";

    /**
     * Set to true only when the user accepts the privacy dialog; once true, showPrivacyDialog
     * skips the dialog and continues straight to markPrivacyAgreed.
     */
    public static final String POLICY_DIALOG_SHOWN_KEY = "key_policy_dialog_shown";
    //存储权限
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * handlePermissionResult matches a denied entry to the request by array identity, so requests
     * should pass these shared array instances rather than copies with the same contents.
     */
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    /**
     * Both coarse and fine location are requested together, and isLocationPermissionGranted needs
     * both to be held.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * 权限弹窗是否展示
     */
    public static boolean isPermissionWindowShowing(Context context) {
        // Reports whether EPermission's own permission window for this context is currently on
        // screen.
        return EPermission.window(context).isShowing();
    }

    /**
     * kw is used as a regular expression by replaceAll, and the app name becomes the replacement
     * string, where '$' and '\' carry special meaning. A null or empty src, or an empty kw,
     * returns src unchanged.
     */
    private static String replaceAppName(String src, String kw) {
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(kw))
            return src.replaceAll(kw, AppContextHolder.getContext().getString(R.string.app_name));
        return src;
    }

    /**
     * 添加蒙层
     *
     * @param requestCode
     */
    private static void showPermissionAddView(final FragmentActivity activity, int requestCode) {
        // Each guard below returns quietly, so the overlay is simply not shown when the activity
        // is gone, has no window, or its content view is not a FrameLayout.
        // removePermissionAddView walks the same chain.
        if (ActivityUtils3.isActivityDestroyed(activity))
            return;

        Window window = activity.getWindow();
        if (window == null)
            return;

        View decorView = window.getDecorView();
        if (decorView == null)
            return;

        View contentView = decorView.findViewById(android.R.id.content);
        if (!(contentView instanceof FrameLayout))
            return;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        FrameLayout parentView = (FrameLayout) contentView;

        // Inflated against the content view for its layout params but not attached yet; it is
        // added only after the switch below has found text for this request code.
        View conView = layoutInflater.inflate(R.layout.layout_permission_add, parentView, false);

        ImageView ivAdd = conView.findViewById(R.id.iv_add);
        TextView titleView = conView.findViewById(R.id.tv_title);
        TextView descView = conView.findViewById(R.id.tv_desc);

        String title = null;
        String desc = null;
        int resId = 0;
        // Only three codes fill in the fields. For CAMERA_REQUEST (3) resId stays 0 and title
        // stays null, so the check below skips adding anything.
        switch (requestCode) {
            case STORAGE_REQUEST:
                resId = R.drawable.icon_empower_store;
                title = "我们会申请存储权限";
                desc = "进行垃圾预扫描和管理资源预加载，扫描和清理手机存储碎片和缓存垃圾，实现加速清理";
                break;
            case PHONE_REQUEST:
                resId = R.drawable.icon_empower_mobile;
                title = "我们会申请设备权限";
                desc = "我们会收集、使用设备标识信息（IMEI 、OAID、Mac等），以保障软件服务的安全运营及效率、完成广告和信息的推送及统计";
                break;
            case AUDIO_REQUEST:
                resId = R.drawable.icon_empower_audio;
                title = "我们会申请麦克风权限";
                desc = "用于进行噪音测量，读取周围声音以判断噪音大小";
                break;
        }
        if (resId != 0 && title != null && desc != null) {
            ivAdd.setImageResource(resId);
            titleView.setText(title);
            descView.setText(desc);
            // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole
            // content area on top of the existing children. Each call adds a new overlay;
            // removePermissionAddView removes the one view it finds with the
            // fl_permission_add_view id.
            parentView.addView(conView, -1, -1);
        }
    }

    /**
     * 隐私弹窗同意隐私弹窗后的回调
     *
     * @param activity
     */
    static void handlePrivacyAgreed(FragmentActivity activity, PermissionCallback callback) {
        // Package-level entry point used after consent is given; it goes straight to
        // markPrivacyAgreed, which needs a non-null callback.
        markPrivacyAgreed(activity, callback);
    }

    static void ensurePhoneState(FragmentActivity activity, PermissionCallback callback) {
        // Package-level wrapper so the nested callbacks in requestStorageThenPhone can reach the
        // phone-state step.
        doEnsurePhoneState(activity, callback);
    }

    static void dismissPermissionAddView(FragmentActivity activity) {
        // Package-level wrapper for removing the overlay, used by the audio warning dialog's
        // negative button.
        removePermissionAddView(activity);
    }

    /**
     * 申请存储权限
     *
     * @param activity
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback permissionCallback) {
        // A null activity or callback returns without any callback, so the caller gets no result
        // at all in that case.
        if (activity == null || permissionCallback == null)
            return;
        PathFilterConfig config = new PathFilterConfig();
        config.paths = STORAGE_PERMISSIONS;
        config.recursive = true;
        config.includeHidden = false;
        // STORAGE_REQUEST both shows the storage overlay and makes handlePermissionResult write
        // the storage switch from the result.
        requestPermission(activity, config, permissionCallback, STORAGE_REQUEST);
    }

    /**
     * 依次申请存储权限和手机状态权限
     *
     * @param activity
     * @param permissionCallback
     */
    private static void requestStorageWithRetention(FragmentActivity activity, PermissionCallback permissionCallback) {
        // Builds per-permission dialog configs, then asks EPermission for READ_EXTERNAL_STORAGE
        // and, whatever the outcome, goes on to READ_PHONE_STATE through requestPhoneAfterStorage.
        if (ActivityUtils3.isActivityDestroyed(activity))
            return;
        ArrayList<PermissionInfo> permissionInfos = buildPermissionInfoList();
        // Slots line up with the info list by index. An entry that is null or has an unrecognized
        // name leaves its slot null.
        PathFilterConfig[] pathFilterConfigs = new PathFilterConfig[permissionInfos.size()];
        for (int i = 0; i < permissionInfos.size(); i++) {
            PermissionInfo pi = permissionInfos.get(i);
            if (pi == null)
                continue;
            PathFilterConfig config = new PathFilterConfig();
            config.recursive = false;
            PmsDialogItem retentionDialogItem = new PmsDialogItem();
            retentionDialogItem.headerTitle = replaceAppName(pi.retentionTitle, pi.appNameHolder);
            retentionDialogItem.title = replaceAppName(pi.retentionSubTitle, pi.appNameHolder);
            retentionDialogItem.message = replaceAppName(pi.retentionContent, pi.appNameHolder);
            // Only the names "STORAGE" and "PHONESTATE" are recognized; each picks its icon and
            // permission array here.
            if ("STORAGE".equals(pi.name)) {
                retentionDialogItem.titleIcon = activity.getResources().getDrawable(R.drawable.icon_permission_storage);
                config.paths = STORAGE_PERMISSIONS;
            } else if ("PHONESTATE".equals(pi.name)) {
                retentionDialogItem.titleIcon = activity.getResources().getDrawable(R.drawable.icon_permission_phone);
                config.paths = PHONE_STATE_PERMISSIONS;
            } else {
                continue;
            }
            // fallbackSource carries the retention dialog text and dataSource the settings dialog
            // text, both with the app-name placeholder already replaced.
            config.fallbackSource = retentionDialogItem;
            PmsDialogItem settingDialogItem = new PmsDialogItem();
            settingDialogItem.headerTitle = replaceAppName(pi.settingTitle, pi.appNameHolder);
            settingDialogItem.title = replaceAppName(pi.settingSubTitle, pi.appNameHolder);
            settingDialogItem.message = replaceAppName(pi.settingContent, pi.appNameHolder);
            config.dataSource = settingDialogItem;
            pathFilterConfigs[i] = config;
        }
        Logger.logInfo("EPermission_shouzhu", "checkAndRequestEntryPermission");
        // The storage callback's request code, status and grant flag are passed through to
        // requestPhoneAfterStorage, but the phone request is made whatever they are.
        EPermission.checkAndRequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, "_szClean", 1,
                (reqcode, status, isGrant) -> requestPhoneAfterStorage(activity, permissionCallback, reqcode, status, isGrant));
    }
    private static void requestPhoneAfterStorage(final FragmentActivity activity, PermissionCallback permissionCallback,
                                                 String action, int status, boolean isGrant) {
        // Same tag and code as the storage request. The result goes to notifyPhoneGranted.
        EPermission.checkAndRequestPermission(activity, Manifest.permission.READ_PHONE_STATE, "_szClean", 1,
                (phoneAction, phoneStatus, phoneGranted) -> notifyPhoneGranted(permissionCallback, phoneAction, phoneStatus, phoneGranted));
    }

    /**
     * Calls onPermissionsGranted(null) whenever a callback is present. The action, status and
     * grant arguments are not read, so the caller learns only that the two-step sequence finished.
     */
    private static void notifyPhoneGranted(PermissionCallback permissionCallback, String action, int status, boolean isGrant) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionsGranted(null);
        }
    }

    /**
     * Every string comes from the application context held by AppContextHolder, so that holder
     * must be set before this runs. Both entries use the same header title and app-name
     * placeholder string.
     */
    private static ArrayList<PermissionInfo> buildPermissionInfoList() {
        ArrayList<PermissionInfo> permissions = new ArrayList<>();
        PermissionInfo storageInfo = new PermissionInfo();
        storageInfo.level = 1;
        storageInfo.name = "STORAGE";
        storageInfo.retentionTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        storageInfo.retentionSubTitle = AppContextHolder.getContext().getString(R.string.permission_storage_retention_subtitle);
        storageInfo.retentionContent = AppContextHolder.getContext().getString(R.string.permission_storage_retention_content);
        storageInfo.settingTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        storageInfo.settingSubTitle = AppContextHolder.getContext().getString(R.string.permission_storage_setting_subtitle);
        storageInfo.settingContent = AppContextHolder.getContext().getString(R.string.permission_storage_setting_content);
        storageInfo.appNameHolder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);

        PermissionInfo phoneStateInfo = new PermissionInfo();
        phoneStateInfo.name = "PHONESTATE";
        phoneStateInfo.level = 1;
        phoneStateInfo.retentionTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        phoneStateInfo.retentionSubTitle = AppContextHolder.getContext().getString(R.string.permission_phone_retention_subtitle);
        phoneStateInfo.retentionContent = AppContextHolder.getContext().getString(R.string.permission_phone_retention_content);
        phoneStateInfo.settingTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        phoneStateInfo.settingSubTitle = AppContextHolder.getContext().getString(R.string.permission_phone_setting_subtitle);
        phoneStateInfo.settingContent = AppContextHolder.getContext().getString(R.string.permission_phone_setting_content);
        phoneStateInfo.appNameHolder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);

        permissions.add(storageInfo);
        // Phone state is listed only on API 28 (P) or lower. On API 29 or higher the list holds
        // storage alone, so requestStorageWithRetention builds a one-slot array.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions.add(phoneStateInfo);
        }
        return permissions;
    }

    /**
     *  权限列表
     * @param permissionInfos
     * @return
     */
    public static String[] collectMustPermissions(ArrayList<PermissionInfo> permissionInfos) {
        // A null list returns null, while an empty list returns an empty array. Each must-have
        // entry appends its whole group and duplicates are kept. For example, a must STORAGE and a
        // must PHONESTATE give [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE].
        if (permissionInfos == null)
            return null;
        ArrayList<String> permissions = new ArrayList<>();
        for (int i = 0; i < permissionInfos.size(); i++) {
            PermissionInfo pi = permissionInfos.get(i);
            if (pi == null)
                continue;
            if ("STORAGE".equals(pi.name) && pi.isMustPermission()) {
                permissions.addAll(Arrays.asList(STORAGE_PERMISSIONS));
            }
            if ("PHONESTATE".equals(pi.name) && pi.isMustPermission()) {
                permissions.addAll(Arrays.asList(PHONE_STATE_PERMISSIONS));
            }
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * 申请存储权限&&手机状态权限
     *
     * @param activity
     */
    public static void requestStorageThenPhone(FragmentActivity activity, final PermissionCallback permissionCallback) {
        // Storage decides the outcome. If storage is denied, the denial is forwarded and phone
        // state is never asked; if it is granted, phone state is ensured and the caller gets a
        // grant either way.
        if (activity == null || permissionCallback == null)
            return;
        PathFilterConfig config = new PathFilterConfig();
        config.paths = STORAGE_PERMISSIONS;
        config.recursive = true;
        config.includeHidden = false;
        requestPermission(activity, config, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                permissionCallback.onPermissionsDenied(deniedPermissions, noMorePermissions);
            }

            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                // grantedPermissions here is whatever handlePermissionResult passed, which is
                // null, so the caller's grant also carries null.
                ensurePhoneState(activity, new PermissionCallback() {

                    @Override
                    public void onPermissionsGranted(List<String> phoneGrantedPermissions) {
                        permissionCallback.onPermissionsGranted(grantedPermissions);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                        // A phone-state denial is still reported as a grant, because only the
                        // storage result is meant to reach the caller.
                        permissionCallback.onPermissionsGranted(grantedPermissions);
                    }
                });
            }
        }, STORAGE_REQUEST);
    }

    /**
     * 申请摄像头权限
     *
     * @param activity
     */
    public static void requestCameraPermission(final FragmentActivity activity, final PermissionCallback callback) {
        // The retention dialog item carries a ready-built warning dialog. Its negative button
        // reports denial directly, and its positive button does nothing here. Camera has no
        // overlay text, so no overlay is shown or removed.
        if (ActivityUtils3.isActivityDestroyed(activity) || callback == null)
            return;
        PathFilterConfig config = new PathFilterConfig();
        config.paths = CAMERA_PERMISSIONS;
        config.recursive = true;
        config.includeHidden = true;
        PmsDialogItem retentionDialogItem = new PmsDialogItem();
        final String appNameHolder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retentionDialogItem.headerTitle = AppContextHolder.getContext().getString(R.string.permission_camera_retention_subtitle);
        retentionDialogItem.message = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_camera_retention_content), appNameHolder);
        retentionDialogItem.messageIcon = activity.getResources().getDrawable(R.drawable.bg_permission_camera);
        final CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setWarningData(retentionDialogItem);
        dialog.setConfirmListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {

            }

            @Override
            public void onNegativeClick(View view) {
                // Dismisses only while the activity is alive and the dialog fragment is added.
                // dismissAllowingStateLoss avoids the fragment exception thrown once state has
                // been saved.
                if (!ActivityUtils3.isActivityDestroyed(activity) && dialog.isDialogAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                // The denial is reported even when the dialog could not be dismissed, so the
                // caller always hears back on a negative click.
                callback.onPermissionsDenied(null, null);
            }
        });
        retentionDialogItem.dialog = dialog;
        config.fallbackSource = retentionDialogItem;
        PmsDialogItem settingDialogItem = new PmsDialogItem();
        settingDialogItem.headerTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        settingDialogItem.title = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_camera_setting_subtitle), appNameHolder);
        settingDialogItem.message = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_camera_setting_content), appNameHolder);
        config.dataSource = settingDialogItem;
        requestPermission(activity, config, callback, CAMERA_REQUEST);
    }

    /**
     * 申请位置权限
     *
     * @param activity
     */
    public static void requestLocationPermission(final FragmentActivity activity, final PermissionCallback callback) {
        // Same structure as the camera request, with location strings and icon. Location also has
        // no overlay text.
        if (ActivityUtils3.isActivityDestroyed(activity) || callback == null)
            return;
        PathFilterConfig config = new PathFilterConfig();
        config.paths = LOCATION_PERMISSIONS;
        config.recursive = true;
        config.includeHidden = true;

        PmsDialogItem retentionDialogItem = new PmsDialogItem();
        final String appNameHolder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retentionDialogItem.headerTitle = AppContextHolder.getContext().getString(R.string.permission_location_retention_subtitle);
        retentionDialogItem.message = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_location_retention_content), appNameHolder);
        retentionDialogItem.messageIcon = activity.getResources().getDrawable(R.drawable.bg_permission_location);
        final CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setWarningData(retentionDialogItem);
        dialog.setConfirmListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {

            }

            @Override
            public void onNegativeClick(View view) {
                if (!ActivityUtils3.isActivityDestroyed(activity) && dialog.isDialogAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                // Reported with null lists, so callers cannot tell which of the two location
                // permissions was refused.
                callback.onPermissionsDenied(null, null);
            }
        });
        retentionDialogItem.dialog = dialog;
        config.fallbackSource = retentionDialogItem;

        PmsDialogItem settingDialogItem = new PmsDialogItem();
        settingDialogItem.headerTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        settingDialogItem.title = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_location_setting_subtitle), appNameHolder);
        settingDialogItem.message = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_location_setting_content), appNameHolder);
        config.dataSource = settingDialogItem;
        requestPermission(activity, config, callback, LOCATION_REQUEST);
    }

    /**
     * 申请mic权限
     *
     * @param activity
     */
    public static void requestAudioPermission(final FragmentActivity activity, final PermissionCallback callback) {
        // Same structure as the camera request, but AUDIO_REQUEST does draw an overlay, which the
        // negative button must clear.
        if (ActivityUtils3.isActivityDestroyed(activity) || callback == null)
            return;
        PathFilterConfig config = new PathFilterConfig();
        config.paths = AUDIO_PERMISSIONS;
        config.recursive = true;
        config.includeHidden = true;
        PmsDialogItem retentionDialogItem = new PmsDialogItem();
        final String appNameHolder = AppContextHolder.getContext().getString(R.string.permission_appname_holder);
        retentionDialogItem.headerTitle = AppContextHolder.getContext().getString(R.string.permission_audio_retention_subtitle);
        retentionDialogItem.message = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_audio_retention_content), appNameHolder);
        retentionDialogItem.messageIcon = activity.getResources().getDrawable(R.drawable.bg_permission_audio);
        final CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setWarningData(retentionDialogItem);
        dialog.setConfirmListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {

            }

            @Override
            public void onNegativeClick(View view) {
                if (!ActivityUtils3.isActivityDestroyed(activity) && dialog.isDialogAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                callback.onPermissionsDenied(null, null);
                // Removes the microphone overlay shown by requestPermission, because a negative
                // click ends the flow before handlePermissionResult would remove it.
                dismissPermissionAddView(activity);
            }
        });
        retentionDialogItem.dialog = dialog;
        config.fallbackSource = retentionDialogItem;

        PmsDialogItem settingDialogItem = new PmsDialogItem();
        settingDialogItem.headerTitle = AppContextHolder.getContext().getString(R.string.permission_title);
        settingDialogItem.title = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_audio_setting_subtitle), appNameHolder);
        settingDialogItem.message = replaceAppName(AppContextHolder.getContext().getString(R.string.permission_audio_setting_content), appNameHolder);
        config.dataSource = settingDialogItem;
        requestPermission(activity, config, callback, AUDIO_REQUEST);
    }

    /**
     * A null context, or a null or empty list, counts as granted, so hasPermissions(ctx) with no
     * permissions returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null || perms == null || perms.length == 0)
            return true;
        return EPermission.checkPermission(context, perms);
    }


    /**
     * 存储权限是否已授予
     *
     * @param context
     * @return
     */
    public static boolean isStoragePermissionEnabled(Context context) {
        // A null context reads as enabled. Otherwise this returns the stored switch, so a
        // permission revoked in system settings still reads as enabled until a later storage
        // request records a denial.
        if (context == null)
            return true;
        return isStorageSwitchEnabled();
    }

    /**
     * 位置权限是否已授予
     */
    public static boolean isLocationPermissionGranted(Context context) {
        // A null context reads as granted. Otherwise both location permissions are checked live
        // through EPermission.
        if (context == null)
            return true;
        return hasPermissions(context, LOCATION_PERMISSIONS);
    }

    public static boolean isPolicyDialogShown() {
        // Defaults to false when the key has never been written, so a fresh install always shows
        // the privacy dialog.
        return SharedPrefs2.get(POLICY_DIALOG_SHOWN_KEY, Boolean.FALSE);
    }

    public static boolean isStorageSwitchEnabled() {
        return SharedPrefs2.get(STORAGE_SWITCH_KEY, Boolean.FALSE);
    }

    public static void setStorageSwitch(boolean isOpen) {
        // Writes the switch that isStorageSwitchEnabled reads; it is called only from
        // handlePermissionResult for STORAGE_REQUEST.
        SharedPrefs2.putDefaultAndCommit(STORAGE_SWITCH_KEY, isOpen);
    }

    /**
     * 未同意过设备权限时申请手机状态权限
     */
    private static void doEnsurePhoneState(FragmentActivity activity, final PermissionCallback callback) {
        // Checks run in this order: the skip flag gives an immediate grant, a destroyed activity
        // gives a denial, and only then is the CleanPrefs flag consulted.
        if (AppHolder.shouldSkipPermissionRequest()) {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
            return;
        }
        if (ActivityUtils3.isActivityDestroyed(activity)) {
            if (callback != null) {
                callback.onPermissionsDenied(null, null);
            }
            return;
        }
        // The phone-state prompt is shown only while this flag is true. Both outcomes below clear
        // it, so the prompt appears at most once until something sets the flag again.
        if (CleanPrefs.isNeedRequestPhonePermission()) {
            PathFilterConfig config = new PathFilterConfig();
            config.paths = PHONE_STATE_PERMISSIONS;
            config.recursive = true;
            config.includeHidden = false;
            requestPermission(activity, config, new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
                    CleanPrefs.setNeedRequestPhonePermission(false);
                    if (callback != null) {
                        callback.onPermissionsDenied(null, null);
                    }
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    CleanPrefs.setNeedRequestPhonePermission(false);
                    if (callback != null) {
                        callback.onPermissionsGranted(null);
                    }
                }
            }, PHONE_REQUEST);
        } else if (callback != null) {
            // When no request is needed, the callback gets a grant at once, so callers such as
            // requestStorageThenPhone always continue.
            callback.onPermissionsGranted(null);
        }
    }

    /**
     * 通用申请流程
     *
     * @param activity           - 页面
     * @param pathFilterConfig   - 权限申请配置
     * @param callback           - 权限申请结果
     * @param requestCode        - 申请类型
     */
    public static void requestPermission(final FragmentActivity activity, final PathFilterConfig
            pathFilterConfig, final PermissionCallback callback, final int requestCode) {
        // A destroyed activity, null callback or null config returns silently, with no callback.
        // The overlay is added before the EPermission request, so it is visible while the system
        // prompt is up.
        if (ActivityUtils3.isActivityDestroyed(activity) || callback == null || pathFilterConfig == null)
            return;
        showPermissionAddView(activity, requestCode);
        EPermission.requestPermission(activity, (onceGrants, onceDenied, allGrant) ->
                handlePermissionResult(activity, pathFilterConfig, callback,
                        requestCode, onceGrants, onceDenied, allGrant), pathFilterConfig);
    }

    /**
     * 通用申请结果回调
     *
     * @param activity
     * @param pathFilterConfig
     * @param permissionCallback
     * @param requestCode
     * @param onceGrants         本次申请通过的权限组
     * @param onceDenied         本次申请没通过的权限
     * @param allGrant           是否所有权限通过
     */
    private static void handlePermissionResult(FragmentActivity activity,
                                               final PathFilterConfig pathFilterConfig,
                                               final PermissionCallback permissionCallback,
                                               final int requestCode,
                                               final PathFilterConfig[] onceGrants,
                                               final PathFilterConfig[] onceDenied,
                                               final boolean allGrant) {
        // The overlay is removed first, on every result, denied or granted.
        removePermissionAddView(activity);
        boolean isDeny = onceDenied != null && onceDenied.length > 0;
        if (isDeny) {
            for (PathFilterConfig config : onceDenied) {
                // A denied entry counts only if its paths array is the very same instance as the
                // requested one, or if its single path string is non-empty and equal. For example,
                // requestStoragePermission passes STORAGE_PERMISSIONS, so a denied entry holding
                // that array means denial, while a denied entry for any other array falls through
                // to a grant.
                if ((config.paths != null && pathFilterConfig.paths == config.paths)
                        || (!TextUtils.isEmpty(config.path) && config.path.equals(pathFilterConfig.path))) {
                    // denied
                    permissionCallback.onPermissionsDenied(null, null);
                    if (requestCode == STORAGE_REQUEST) {
                        setStorageSwitch(false);
                    }
                    // Returning here ensures the callback hears exactly one outcome per result.
                    return;
                }
            }
        }
        // granted
        permissionCallback.onPermissionsGranted(null);
        if (requestCode == STORAGE_REQUEST) {
            setStorageSwitch(true);
        }
    }

    /**
     * 移除mask层
     */
    private static void removePermissionAddView(FragmentActivity activity) {
        // Walks the same window, decor and content chain as showPermissionAddView. Calling it with
        // no overlay present does nothing.
        if (ActivityUtils3.isActivityDestroyed(activity)) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null)
            return;
        View decorView = window.getDecorView();
        if (decorView == null)
            return;

        View contentView = decorView.findViewById(android.R.id.content);
        if (!(contentView instanceof FrameLayout)) {
            return;
        }
        FrameLayout parentView = (FrameLayout) contentView;
        View childView = contentView.findViewById(R.id.fl_permission_add_view);
        if (null == childView)
            return;
        parentView.removeView(childView);
    }

    /**
     * A null activity skips consent and reports a grant. An exception thrown while showing the
     * dialog is caught and printed, and the callback is then not called.
     */
    public static void checkPrivacyAndContinue(FragmentActivity activity, PermissionCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
            return;
        }
        try {
            showPrivacyDialog(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showPrivacyDialog(final FragmentActivity activity, PermissionCallback callback) {
        // Start time in milliseconds, used to measure how long the dialog stayed up before the
        // user agreed or disagreed.
        final long start = System.currentTimeMillis();
        if (ActivityUtils3.isActivityDestroyed(activity)) {
            return;
        }
        // Consent already given on an earlier launch skips the dialog and goes straight to config
        // loading and the grant callback.
        if (isPolicyDialogShown()) {
            markPrivacyAgreed(activity, callback);
            return;
        }
        CleanPrivacyDialog dialog = new CleanPrivacyDialog();
        dialog.setPrivacyCallback(new CleanPrivacyDialog.OnPrivacyCallback() {
            @Override
            public void onAgreeClick() {
            }

            @Override
            public void onDisagreeClick() {
                Logger.logMessage("onDisagreeClick");
                if (ActivityUtils3.isActivityDestroyed(activity)) {
                    return;
                }
                // For example, if the user disagrees 3200 ms after the dialog appeared,
                // setLastShowTime(3200) is recorded before the activity finishes.
                long diff = System.currentTimeMillis() - start;
                CleanStats.getInstance().setLastShowTime(diff);
                // Declining finishes the activity, and the caller's callback is never invoked.
                activity.finish();
            }

            @Override
            public void onPrivacyPolicyClick() {
                Logger.logMessage("onPrivacyPolicyClick");
                if (!ActivityUtils3.isActivityDestroyed(activity)) {
                    openUserPrivacy();
                }
            }

            @Override
            public void onUserProtocolClick() {
                Logger.logMessage("onUserProtocolClick");
                if (!ActivityUtils3.isActivityDestroyed(activity)) {
                    openUserAgreement();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                if (!ActivityUtils3.isActivityDestroyed(activity)) {
                    openTeenagerProtocol();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                if (!ActivityUtils3.isActivityDestroyed(activity)) {
                    openPrivacySummary();
                }
            }

            @Override
            public void onError() {
                Logger.logMessage("onError");
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                long diff = System.currentTimeMillis() - start;
                CleanStats.getInstance().setLastShowTime(diff);
                // The flag is persisted before continuing, so a later launch skips the dialog even
                // if the continuation below does not run.
                SharedPrefs2.putDefaultAndCommit(POLICY_DIALOG_SHOWN_KEY, Boolean.TRUE);
                // The continuation is posted to the main thread 50 ms later instead of running
                // inside this dialog callback.
                BackgroundExecutor.runOnMainThreadDelayed(() -> continueAfterPrivacy(activity, callback), 50L);
            }

            private void continueAfterPrivacy(FragmentActivity activity, PermissionCallback callback) {
                // The cast requires the context held by AppContextHolder to be the Application
                // itself; any other context type throws ClassCastException here.
                AppInitializer.startPolicyDependents((Application) AppContextHolder.getContext());
                handlePrivacyAgreed(activity, callback);
            }
        });
        // Shown through the activity's support fragment manager under a fixed tag.
        dialog.show(activity.getSupportFragmentManager(), "CleanPrivacyDialog");
    }

    /**
     * 打开隐私权限摘要
     */
    public static void openPrivacySummary() {
        // Launched from the application context rather than an activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK. The page title and URL are passed as the "keytitle" and
        // "url" extras.
        Intent intent = new Intent(AppContextHolder.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContextHolder.getContext().getString(R.string.str_summary_secret));
        intent.putExtra("url", Constants.ProtocolUrl.PRIVACY_SUMMARY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 打开隐私协议
     */
    public static void openUserPrivacy() {
        // Same launch pattern as openPrivacySummary, with the privacy-policy title and URL.
        Intent intent = new Intent(AppContextHolder.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContextHolder.getContext().getString(R.string.str_user_secret));
        intent.putExtra("url", Constants.ProtocolUrl.PRIVACY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 打开用户协议
     */
    public static void openUserAgreement() {
        // Same launch pattern, with the user-agreement title and URL.
        Intent intent = new Intent(AppContextHolder.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContextHolder.getContext().getString(R.string.str_user_agree));
        intent.putExtra("url", Constants.ProtocolUrl.USER_PROTOCOL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 打开青少年个人信息保护声明
     */
    public static void openTeenagerProtocol() {
        // Same launch pattern, with the youth personal-information title and URL.
        Intent intent = new Intent(AppContextHolder.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContextHolder.getContext().getString(R.string.str_youth_user_secret));
        intent.putExtra("url", Constants.ProtocolUrl.TEENAGER_PROTOCOL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 同意隐私后的回调
     *
     * @param activity
     */
    private static void markPrivacyAgreed(FragmentActivity activity, PermissionCallback callback) {
        // Loads startup config before reporting a grant. The callback is dereferenced without a
        // null check, so every path that reaches here must supply one.
        StartupConfigLoader.load();
        callback.onPermissionsGranted(null);
    }

    /**
     * 恢复analysis统计
     */
    public static void resumeAnalytics(Context context) {
        // Forwards to the Umeng MobclickAgent to resume session statistics for this context.
        MobclickAgent.onResume(context);
    }

    /**
     * 申请存储权限后启动守护进程
     *
     * @param activity
     */
    public static void startDaemonAfterStorage(FragmentActivity activity) {
        // Builds a fresh array with the same two storage permissions instead of reusing
        // STORAGE_PERMISSIONS, so the identity match in handlePermissionResult compares against
        // this new array.
        PathFilterConfig storageConfig = new PathFilterConfig();
        storageConfig.paths = new String[]{STORAGE_PERMISSIONS[0], STORAGE_PERMISSIONS[1]};
        storageConfig.recursive = true;
        storageConfig.includeHidden = false;
        // A denial does nothing. A grant with the activity still alive runs
        // PrivacyGate.checkAndStart and then shows the wallpaper, in that order.
        requestPermission(activity, storageConfig, new PermissionCallback() {

            @Override
            public void onPermissionsDenied(List<String> deniedPermissions, List<String> noMorePermissions) {
            }

            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                if (!ActivityUtils3.isActivityDestroyed(activity)) {
                    PrivacyGate.checkAndStart(activity);
                    WallpaperHelper.getInstance().showWallpaper(activity);
                }
            }
        }, STORAGE_REQUEST);
    }

}
