/*
 * Builds and shows the permission and privacy dialog fragments on a FragmentActivity's support
 * FragmentManager. Each show method dismisses whatever is showing under its fixed tag, uses a
 * dialog supplied through the config if there is one and otherwise creates a default dialog,
 * attaches a listener, adds the fragment with commitAllowingStateLoss and reports a show event.
 * The warning and setting flows take their text and icons from buildWarningInfo and
 * buildSettingInfo, chosen by the config's first path and by whether type is 1. Declining the
 * privacy or privacy tab dialog opens the privacy warning dialog. Agreeing in any of the three
 * privacy dialogs records consent and dismisses them.
 */
package com.galdetix.epermission;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyTabDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;
import com.app.core.PermissionStatistics;
import com.zenretec.R;
import com.app.core.PathFilterConfig;
import com.app.core.PermissionPrefs;
import com.app.core.PmsDialogItem;
import com.app.core.ActivityUtils4;
import com.app.core.PrivacyTextBuilder;
import com.app.core.PermissionLog;

/**
 * Holds no state of its own, only static methods. The warning and setting flows do write to the
 * PathFilterConfig they receive, through its fallbackSource and dataSource fields.
 */
class PermissionDialogs {

    /**
     * replaceAll treats this as a regular expression. It has no regex metacharacters, so it
     * matches the literal text wherever it occurs.
     */
    private static final String APP_NAME_PLACEHOLDER = "#APPNAME#";

    /**
     * Shows the warning dialog for the config's permission paths, tagged "PmsWarningDialog". Its
     * text comes from buildWarningInfo unless the config already carries an item.
     */
    static void showWarningDialog(final FragmentActivity activity, final int type,
            final PathFilterConfig config, final OnConfirmClickListener listener) {
        // Without a listener the dialog has nowhere to report clicks, so the call is logged and
        // nothing is shown.
        if (listener == null) {
            PermissionLog.e("method:showWarningDialog, listener == null");
            return;
        }
        // A dead activity or a null config returns silently, with no log and no listener call.
        if (ActivityUtils4.isActivityAlive(activity) && config != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null) {
                return;
            }
            try {
                PmsDialogItem item;
                // findFragmentByTag returns a plain Fragment. A fragment of another type under
                // this tag would throw ClassCastException, which the catch below swallows.
                AbstractPmsDialog dialog = (AbstractPmsDialog) fm
                        .findFragmentByTag("PmsWarningDialog");
                // Removes the previous instance before adding a new one under the same tag, so
                // repeated calls leave only one visible.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
                // Built on every call, even when fallbackSource is already set, because it is also
                // handed to the dialog as defaultItem.
                item = buildWarningInfo(activity, config, type);
                // An item already set on the config takes precedence over the built-in one
                if (config.fallbackSource == null) {
                    // This writes to the caller's config, so the item sticks. A second call with
                    // the same config but a different type keeps the texts built for the first
                    // call's type.
                    config.fallbackSource = item;
                }
                // A caller can provide a ready-made fragment through the item's dialog field.
                // Otherwise the default PmsWarningDialog below is used.
                dialog = config.fallbackSource != null ? config.fallbackSource.dialog : null;
                // Only the default dialog gets the type and item set here. A supplied dialog keeps
                // whatever it was configured with and only receives the listener and defaultItem.
                if (dialog == null) {
                    PmsWarningDialog newDialog = new PmsWarningDialog();
                    dialog = newDialog;
                    newDialog.setPermissionType(type);
                    newDialog.setDialogItem(config.fallbackSource);
                }
                dialog.callbackListener = listener;
                dialog.defaultItem = item;
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "PmsWarningDialog");
                // Unlike commit, this does not throw after the activity has saved its state. The
                // added fragment may then be lost on restore.
                ft.commitAllowingStateLoss();
                // Reports one show event per path. A config with two paths produces two
                // "warning_dialog" reports that share the same type and mimeType.
                if (config.getPaths() != null && config.getPaths().length > 0) {
                    String[] arr = config.getPaths();
                    for (String path : arr) {
                        PermissionStatistics.reportShow(activity, path, "warning_dialog", type,
                                config.mimeType);
                    }

                }
            } catch (Throwable e) {
                // Failures are only printed. The listener gets no callback, so the caller cannot
                // tell that the dialog never appeared.
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the fragment under tag only if it is currently showing. A dead activity, an empty
     * tag or a missing fragment makes this a no-op, so callers can dismiss tags that may not
     * exist.
     */
    static void dismissDialogByTag(FragmentActivity activity, String tag) {
        if (!ActivityUtils4.isActivityAlive(activity) || TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        try {
            // A non-AbstractPmsDialog fragment under tag causes a ClassCastException, which is
            // caught and printed.
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm
                    .findFragmentByTag(tag);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the config's permission to title and message strings for the go-to-settings dialog.
     * type 1 picks the "1" resource variants and any other type picks the "2" variants. Returns
     * null if config or context is null.
     */
    private static PmsDialogItem buildSettingInfo(Context context, PathFilterConfig config,
            int type) {
        if (config == null || context == null) {
            return null;
        }

        boolean isRefuse = type == 1;
        String[] paths = config.paths;
        // Only one permission decides the texts: paths[0] if paths is non-empty, else path, else
        // "". For paths {CAMERA, RECORD_AUDIO} the camera strings are used.
        String path = paths != null && paths.length > 0 ? paths[0] : config.path != null
                ? config.path : "";
        Resources resources = context.getResources();
        String title = "";
        String msg = "";
        // Inserted in place of every #APPNAME# in the title and message below.
        final String appName = PrivacyTextBuilder.getAppName(context);
        // The path is never null after the line above. An empty or unlisted permission string
        // falls through to the default texts.
        switch (path != null ? path : "") {
            // All of these phone and call permissions share the same device texts.
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.ADD_VOICEMAIL:
                title = isRefuse ? resources.getString(R.string.ep_device_pms_setting_title1) : resources.getString(R.string.ep_device_pms_setting_title2);
                msg = isRefuse ? resources.getString(R.string.ep_device_pms_setting_desc1) : resources.getString(R.string.ep_device_pms_setting_desc2);
                break;
            // Fine and coarse location share the same texts.
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                title = isRefuse ? resources.getString(R.string.ep_loctation_pms_setting_title1) : resources.getString(R.string.ep_loctation_pms_setting_title2);
                msg = isRefuse ? resources.getString(R.string.ep_loctation_pms_setting_desc1) : resources.getString(R.string.ep_loctation_pms_setting_desc2);
                break;
            case Manifest.permission.CAMERA:
                title = isRefuse ? resources.getString(R.string.ep_camera_pms_setting_title1) : resources.getString(R.string.ep_camera_pms_setting_title2);
                msg = isRefuse ? resources.getString(R.string.ep_camera_pms_setting_desc1) : resources.getString(R.string.ep_camera_pms_setting_desc2);
                break;
            // Write and read storage share the same texts.
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                title = isRefuse ? resources.getString(R.string.ep_storage_pms_setting_title1) : resources.getString(R.string.ep_storage_pms_setting_title2);
                msg = isRefuse ? resources.getString(R.string.ep_storage_pms_setting_decs1) : resources.getString(R.string.ep_storage_pms_setting_decs2);
                break;
            case Manifest.permission.RECORD_AUDIO:
                title = isRefuse ? resources.getString(R.string.ep_audio_pms_setting_title1) : resources.getString(R.string.ep_audio_pms_setting_title2);
                msg = isRefuse ? resources.getString(R.string.ep_audio_pms_setting_desc1) : resources.getString(R.string.ep_audio_pms_setting_desc2);
                break;
            default:
                title = isRefuse ? resources.getString(R.string.ep_default_pms_setting_title1) : resources.getString(R.string.ep_default_pms_setting_title2);
                msg = isRefuse ? resources.getString(R.string.ep_default_pms_setting_desc1) : resources.getString(R.string.ep_default_pms_setting_desc2);
                break;
        }

        // The header is the same fixed string for every permission. Only title and message get the
        // app-name substitution.
        PmsDialogItem item = new PmsDialogItem();
        item.headerTitle = resources.getString(R.string.ep_pms_desc_title);
        item.title = title.replaceAll(APP_NAME_PLACEHOLDER, appName);
        item.message = msg.replaceAll(APP_NAME_PLACEHOLDER, appName);
        return item;
    }

    /**
     * Builds the warning dialog's item for the config's permission: a header, a title, a message
     * and two icons. Texts and icons are chosen by the same first-path rule as buildSettingInfo.
     * Returns null if config or context is null.
     */
    private static PmsDialogItem buildWarningInfo(Context context, PathFilterConfig config,
            int type) {
        if (config == null || context == null) {
            return null;
        }
        // True only when type equals 1. It changes both the message and the header chosen below.
        boolean isRefuse = type == 1;

        String[] paths = config.paths;
        String path = paths != null && paths.length > 0 ? paths[0] : config.path != null
                ? config.path : "";
        final Resources resources = context.getResources();
        String title = "";
        String title1 = "";
        String msg = "";
        final String appName = PrivacyTextBuilder.getAppName(context);
        // Both icons stay null in the default case, so a dialog for an unlisted permission gets no
        // icons.
        Drawable messageIcon = null;
        Drawable titleIcon = null;
        switch (path != null ? path : "") {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.ADD_VOICEMAIL:
                // title is the permission's short name and is used only as the header in the
                // isRefuse case. title1 becomes the item's title.
                title = resources.getString(R.string.ep_device_pms_name);
                title1 = resources.getString(R.string.ep_device_pms_desc_name);
                msg = isRefuse ? resources
                        .getString(R.string.ep_device_pms_warning_desc1) : resources
                        .getString(R.string.ep_device_pms_warning_desc2);
                titleIcon = resources.getDrawable(R.drawable.pms_icon_phone);
                messageIcon = resources.getDrawable(R.drawable.pms_bg_phone);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                title = resources.getString(R.string.ep_location_pm_name);
                title1 = resources.getString(R.string.ep_location_pm_desc_name);
                msg = isRefuse ? resources
                        .getString(R.string.ep_location_pm_warning_desc1) : resources
                        .getString(R.string.ep_location_pm_warning_desc2);
                titleIcon = resources.getDrawable(R.drawable.pms_icon_location);
                messageIcon = resources.getDrawable(R.drawable.pms_bg_location);
                break;
            case Manifest.permission.CAMERA:
                title = resources.getString(R.string.ep_camera_pms_name);
                title1 = resources.getString(R.string.ep_camera_pms_desc_name);
                msg = isRefuse ? resources
                        .getString(R.string.ep_camera_pms_warning_desc1) : resources
                        .getString(R.string.ep_camera_pms_warning_desc2);
                titleIcon = resources.getDrawable(R.drawable.pms_icon_camera);
                messageIcon = resources.getDrawable(R.drawable.pms_bg_camera);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                title = resources.getString(R.string.ep_storage_pms_name);
                title1 = resources.getString(R.string.ep_storage_pms_desc_name);
                msg = isRefuse ? resources
                        .getString(R.string.ep_storage_pms_warning_desc1) : resources
                        .getString(R.string.ep_storage_pms_warning_desc2);
                titleIcon = resources.getDrawable(R.drawable.pms_icon_storage);
                messageIcon = resources.getDrawable(R.drawable.pms_bg_stroage);
                break;
            case Manifest.permission.RECORD_AUDIO:
                title = resources.getString(R.string.ep_audio_pms_name);
                title1 = resources.getString(R.string.ep_audio_pms_desc_name);
                msg = isRefuse ? resources
                        .getString(R.string.ep_audio_pms_warning_desc1) : resources
                        .getString(R.string.ep_audio_pms_warning_desc2);
                titleIcon = resources.getDrawable(R.drawable.pms_icon_audio);
                messageIcon = resources.getDrawable(R.drawable.pms_bg_audio);
                break;
            default:
                title = resources.getString(R.string.ep_default_pms_name);
                title1 = resources.getString(R.string.ep_default_pms_desc_name);
                // For an unlisted permission with a type other than 1 the message is empty, while
                // the other branches always have a message.
                msg =
                        isRefuse ? resources.getString(R.string.ep_default_pms_warning_desc1) : "";
                break;
        }

        PmsDialogItem item = new PmsDialogItem();
        // Example: CAMERA with type 1 gives the header ep_camera_pms_name. Any other type gives
        // the generic ep_pms_desc_title.
        item.headerTitle = !isRefuse ? resources.getString(R.string.ep_pms_desc_title) : title;
        // Only the title gets the #APPNAME# substitution. message is stored as fetched.
        item.title = title1.replaceAll(APP_NAME_PLACEHOLDER, appName);
        item.message = msg;
        item.titleIcon = titleIcon;
        item.messageIcon = messageIcon;
        return item;
    }

    /**
     * Shows the tabbed privacy dialog under "PmsPrivacyTabDialog". Clicks are reported to
     * PermissionStatistics and forwarded to callback, which may be null.
     */
    static void showPrivacyTabDialog(FragmentActivity activity, PrivacyConfig privacyConfig,
            OnPrivacyCallback callback) {
        if (!ActivityUtils4.isActivityAlive(activity)) {
            PermissionLog.e("method: showPrivacyDialog, activity == null");
            return;
        }

        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            PermissionLog.e("method: showPrivacyDialog, FragmentManager == null");
            return;
        }
        // Every click is first reported with its "#..." key and then forwarded to callback when
        // callback is non-null.
        InnerPrivacyCallback listener = new InnerPrivacyCallback() {
            @Override
            public void onPositiveClick(View view) {
                // Order matters: the consent is saved to prefs and PermissionFlow before the
                // dialog closes and before the callbacks run. Code in the callbacks therefore
                // already sees privacy as agreed.
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#known");
                PermissionStatistics.reportPrivacyAgree(activity);
                PermissionPrefs.putBoolean("show_privacy_agreement_key", false);
                PermissionFlow.setPrivacyAgreed(true);
                dismissDialogByTag(activity, "PmsPrivacyTabDialog");
                if (callback != null) {
                    // Agreeing always fires onAgreeClick followed by onPrivacyAndProtocolAgreed.
                    callback.onAgreeClick();
                }
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View view) {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#close");
                // This dialog stays open. The warning dialog is shown on top of it, and either of
                // its buttons dismisses both.
                showPrivacyWarningDialog(activity, privacyConfig, callback);
            }

            @Override
            public void onTeenagerProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#teenager");
                if (callback != null) {
                    callback.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#privacySummary");
                if (callback != null) {
                    callback.onPrivacySummaryClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#protocol");
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#privacy");
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }
        };
        try {
            // findFragmentByTag returns a plain Fragment. A fragment of another type under this
            // tag would throw ClassCastException, which is caught below and reported through
            // callback.onError().
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm
                    .findFragmentByTag("PmsPrivacyTabDialog");
            // Removes the previous instance before adding a new one under the same tag, so
            // repeated calls leave only one visible.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }

            // A dialog set on privacyUIConfig takes precedence. Only the default
            // PmsPrivacyTabDialog receives privacyConfig; a supplied dialog only gets the
            // listener.
            dialog = (privacyConfig == null || privacyConfig.privacyUIConfig == null) ? null
                    : privacyConfig.privacyUIConfig.dialog;
            if (dialog == null) {
                PmsPrivacyTabDialog newDialog = new PmsPrivacyTabDialog();
                dialog = newDialog;
                newDialog.setPrivacyConfig(privacyConfig);
            }
            dialog.callbackListener = listener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "PmsPrivacyTabDialog");
            ft.commitAllowingStateLoss();
            // This dialog and the plain privacy dialog both report under "privacy_dialog", so the
            // two cannot be told apart in statistics.
            PermissionStatistics.reportShowEvent(activity, "privacy_dialog");
        } catch (Throwable e) {
            // Unlike the warning and setting flows, a failure here is passed to
            // callback.onError().
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Works the same way as showPrivacyTabDialog, but uses the "PmsPrivacyDialog" tag and a
     * default PmsPrivacyDialog. Declining also leads to the privacy warning dialog.
     */
    static void showPrivacyDialog(FragmentActivity activity, PrivacyConfig privacyConfig,
            OnPrivacyCallback callback) {
        if (!ActivityUtils4.isActivityAlive(activity)) {
            PermissionLog.e("method: showPrivacyDialog, activity == null");
            return;
        }

        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            PermissionLog.e("method: showPrivacyDialog, FragmentManager == null");
            return;
        }
        InnerPrivacyCallback listener = new InnerPrivacyCallback() {
            @Override
            public void onPositiveClick(View view) {
                // The click and agreement statistics use the same keys as the tab dialog.
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#known");
                PermissionStatistics.reportPrivacyAgree(activity);
                PermissionPrefs.putBoolean("show_privacy_agreement_key", false);
                PermissionFlow.setPrivacyAgreed(true);
                // Only this dialog is dismissed. The tab dialog is left as it is.
                dismissDialogByTag(activity, "PmsPrivacyDialog");
                if (callback != null) {
                    callback.onAgreeClick();
                }
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View view) {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#close");
                // The privacy dialog stays open underneath the warning dialog.
                showPrivacyWarningDialog(activity, privacyConfig, callback);
            }

            @Override
            public void onTeenagerProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#teenager");
                if (callback != null) {
                    callback.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#privacySummary");
                if (callback != null) {
                    callback.onPrivacySummaryClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#protocol");
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                PermissionStatistics.reportClickEvent(activity, "privacy_dialog", "#privacy");
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }
        };
        try {
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm
                    .findFragmentByTag("PmsPrivacyDialog");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }

            // A dialog set on privacyUIConfig takes precedence. Only the default PmsPrivacyDialog
            // receives privacyConfig; a supplied dialog only gets the listener.
            dialog = (privacyConfig == null || privacyConfig.privacyUIConfig == null) ? null
                    : privacyConfig.privacyUIConfig.dialog;
            if (dialog == null) {
                PmsPrivacyDialog newDialog = new PmsPrivacyDialog();
                dialog = newDialog;
                newDialog.setPrivacyConfig(privacyConfig);
            }
            dialog.callbackListener = listener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "PmsPrivacyDialog");
            ft.commitAllowingStateLoss();
            PermissionStatistics.reportShowEvent(activity, "privacy_dialog");
        } catch (Throwable e) {
            // Failures are printed and passed to callback.onError().
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Second chance after the user declines the privacy dialog. Both agree and disagree close this
     * dialog and the dialog tagged "PmsPrivacyDialog" or "PmsPrivacyTabDialog".
     */
    private static void showPrivacyWarningDialog(FragmentActivity activity,
            PrivacyConfig privacyConfig, OnPrivacyCallback callback) {
        // Reached only from the decline buttons of the two privacy dialogs, so it gets the same
        // privacyConfig and callback they were given.
        if (!ActivityUtils4.isActivityAlive(activity)) {
            PermissionLog.e("method: showPrivacyWarningDialog, activity == null");
            return;
        }
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            PermissionLog.e("method: showPrivacyWarningDialog, FragmentManager == null");
            return;
        }
        InnerPrivacyCallback listener = new InnerPrivacyCallback() {
            @Override
            public void onPositiveClick(View view) {
                // Statistics use the "privacy_warning_dialog" name, which separates these clicks
                // from the first dialog's.
                PermissionStatistics.reportClickEvent(activity, "privacy_warning_dialog", "#agree");
                PermissionStatistics.reportPrivacyAgree(activity);
                PermissionPrefs.putBoolean("show_privacy_agreement_key", false);
                PermissionFlow.setPrivacyAgreed(true);
                // All three tags are dismissed because it is not known which privacy dialog opened
                // this one. dismissDialogByTag ignores tags with nothing showing.
                dismissDialogByTag(activity, "PmsPrivacyDialog");
                dismissDialogByTag(activity, "PmsPrivacyTabDialog");
                dismissDialogByTag(activity, "PmsPrivacyWarningDialog");

                if (callback != null) {
                    callback.onAgreeClick();
                }
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }

            @Override
            public void onNegativeClick(View view) {
                // Declining writes nothing to prefs or PermissionFlow, so the stored agreement
                // flag keeps its previous value.
                PermissionStatistics
                        .reportClickEvent(activity, "privacy_warning_dialog", "#disagree");
                dismissDialogByTag(activity, "PmsPrivacyDialog");
                dismissDialogByTag(activity, "PmsPrivacyTabDialog");
                dismissDialogByTag(activity, "PmsPrivacyWarningDialog");
                if (callback != null) {
                    // Only the disagree callback fires. onPrivacyAndProtocolAgreed is not called
                    // on this path.
                    callback.onDisagreeClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                PermissionStatistics
                        .reportClickEvent(activity, "privacy_warning_dialog", "#teenager");
                if (callback != null) {
                    callback.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                PermissionStatistics
                        .reportClickEvent(activity, "privacy_warning_dialog", "#protocol");
                if (callback != null) {
                    callback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                PermissionStatistics
                        .reportClickEvent(activity, "privacy_warning_dialog", "#privacy");
                if (callback != null) {
                    callback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                PermissionStatistics
                        .reportClickEvent(activity, "privacy_warning_dialog", "#privacySummary");
                if (callback != null) {
                    callback.onPrivacySummaryClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                if (callback != null) {
                    callback.onPrivacyAndProtocolAgreed();
                }
            }
        };
        try {
            // findFragmentByTag returns a plain Fragment. A fragment of another type under this
            // tag would throw ClassCastException, which is caught below and reported through
            // callback.onError().
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm
                    .findFragmentByTag("PmsPrivacyWarningDialog");
            // Removes the previous warning instance so repeated declines do not stack copies of
            // it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
            // A dialog on privacyWarningUIConfig takes precedence. The default dialog receives
            // privacyWarningUIConfig itself, not the whole PrivacyConfig, and that value may be
            // null.
            dialog = (privacyConfig == null || privacyConfig.privacyWarningUIConfig == null) ?
                    null : privacyConfig.privacyWarningUIConfig.dialog;
            if (dialog == null) {
                PmsPrivacyWarningDialog newDialog = new PmsPrivacyWarningDialog();
                dialog = newDialog;
                // With a null privacyConfig the default dialog gets no UI config at all.
                if (privacyConfig != null) {
                    newDialog.setUiConfig(privacyConfig.privacyWarningUIConfig);
                }
            }
            dialog.callbackListener = listener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "PmsPrivacyWarningDialog");
            ft.commitAllowingStateLoss();
            // The show event is reported only after the commit has been scheduled without
            // throwing.
            PermissionStatistics.reportShowEvent(activity, "privacy_warning_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Shows the go-to-settings dialog under "PmsSettingDialog". It follows showWarningDialog step
     * for step, but takes its text from buildSettingInfo and keeps the item in config.dataSource
     * instead of fallbackSource.
     */
    static void showSettingDialog(final FragmentActivity activity, final int type,
            final PathFilterConfig config, final OnConfirmClickListener listener) {
        // Without a listener the call is logged and nothing is shown.
        if (listener == null) {
            PermissionLog.e("method:showSettingDialog, listener == null");
            return;
        }
        // A dead activity or a null config returns silently, with no log and no listener call.
        if (ActivityUtils4.isActivityAlive(activity) && config != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm == null) {
                return;
            }
            try {
                PmsDialogItem item;
                // findFragmentByTag returns a plain Fragment. A fragment of another type under
                // this tag would throw ClassCastException, which the catch below swallows.
                AbstractPmsDialog dialog = (AbstractPmsDialog) fm
                        .findFragmentByTag("PmsSettingDialog");
                // Removes the previous instance before adding a new one under the same tag, so
                // repeated calls leave only one visible.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
                // Rebuilt on every call so it can be passed as defaultItem, even when dataSource
                // already holds an item.
                item = buildSettingInfo(activity, config, type);
                // An item already set on the config takes precedence over the built-in one
                if (config.dataSource == null) {
                    // Stored on the caller's config. Later calls with the same config reuse this
                    // item whatever type they pass.
                    config.dataSource = item;
                }
                // A fragment supplied through the item's dialog field takes precedence over the
                // default PmsSettingDialog.
                dialog = config.dataSource != null ? config.dataSource.dialog : null;
                if (dialog == null) {
                    PmsSettingDialog newDialog = new PmsSettingDialog();
                    dialog = newDialog;
                    // Only a newly created default dialog gets the type and item.
                    newDialog.setPermissionType(type);
                    newDialog.setDialogItem(config.dataSource);
                }
                dialog.callbackListener = listener;
                dialog.defaultItem = item;
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, "PmsSettingDialog");
                // Allowed after the activity has saved its state, at the cost of the fragment
                // possibly being lost on restore.
                ft.commitAllowingStateLoss();
                if (config.getPaths() != null && config.getPaths().length > 0) {
                    String[] arr = config.getPaths();
                    for (String path : arr) {
                        // Reports one "setting_dialog" show event per path in the config.
                        PermissionStatistics.reportShow(activity, path, "setting_dialog", type,
                                config.mimeType);
                    }
                }
            } catch (Throwable e) {
                // Failures are only printed. The listener is not told that the dialog never
                // appeared.
                e.printStackTrace();
            }
        }
    }
}
