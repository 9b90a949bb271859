/*
 * Turns permission-flow and dialog events into string event names and sends them to the
 * WlbStatistic app client. Each report method builds a '#'-separated name from a launch-stage
 * prefix, an action prefix or infix, a page or node tag and the last segment of the permission
 * name, then passes it to sendEvent. sendEvent drops the event on a null context, an empty name or
 * a lowercase match in the knownEvents block list. The static showPermissionGuide flag, set by
 * loadPermissionGuideFlag, picks the first-launch or normal-launch prefix, so it should be loaded
 * before those reports run.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 权限 统计sdk
 */

public class PermissionStatistics {
    //首次启动 分类
    private static final String firstLaunchPrefix = "first_launch#";
    //普通启动 分类
    private static final String normalLaunchPrefix = "normal_launch#";
    //运行时 分类
    private static final String runtimePrefix = "runtime#";



    //已同意权限
    private static final String grantedPrefix = "granted#";
    //申请权限
    private static final String requestPrefix = "request#";
    //权限拒绝
    private static final String deniedPrefix = "denied#";
    //权限永久拒绝
    private static final String foreverDeniedPrefix = "forever_denied#";


    //提示弹框
    public static final String warningDialog = "warning_dialog";
    /**
     * The public tag constants start with '#' so they append directly to page names, e.g.
     * warningDialog plus knownTag gives warning_dialog#known.
     */
    public static final String warningDialogTag = "#warning_dialog";
    //跳转设置提示框
    public static final String settingDialog = "setting_dialog";
    //跳转设置
    public static final String goSettingTag = "#go_setting";
    //未跳转设置
    public static final String notSettingTag = "#not_setting";
    //知道了
    public static final String knownTag = "#known";
    //关闭
    public static final String closeTag = "#close";

    //隐私弹框
    public static final String privacyDialog = "privacy_dialog";
    //同意
    public static final String agreeTag = "#agree";
    //不同意
    public static final String disagreeTag = "#disagree";

    //隐私权限弹窗
    public static final String privacyWarningDialog = "privacy_warning_dialog";
    //隐私权限页面
    public static final String privacyTag = "#privacy";
    //青少年模式页面
    public static final String teenagerTag = "#teenager";
    //用户协议页面
    public static final String protocolTag = "#protocol";
    //简明隐私权限概要页
    public static final String privacySummaryTag = "#privacySummary";

    private static final String goSettingPrefix = "go_setting#";

    private static final String clickInfix = "#click#";
    private static final String showInfix = "#show#";

    //取权限名最后一段，如 android.permission.ACCESS_COARSE_LOCATION 取 ACCESS_COARSE_LOCATION
    private static String lastSegment(String permission) {
        // Null or empty input yields null. So does input made only of dots, because split drops
        // trailing empty strings and returns an empty array. Input without a dot comes back whole.
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        try {
            String[] s = permission.split("\\.");
            return s == null || s.length <= 0 ? null : s[s.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private PermissionStatistics() {
    }


    //是否显示权限引导
    private static boolean showPermissionGuide;

    //读取权限引导标记
    public static void loadPermissionGuideFlag() {
        // The static field is false until this runs, so every report that checks it uses
        // normal_launch# before then; true is passed as the fallback value for the preference
        // read.
        showPermissionGuide = PermissionPrefs.getBoolean("show_permission_guide_key", true);
    }

    //本页的曝光率
    public static void reportShow(Context context, String permission, String page, int launch, String content) {
        // Any launch other than 0 counts as runtime, and content is appended only on that branch;
        // a null segment is concatenated as the text null. Worked: launch 1, page setting_dialog,
        // android.permission.ACCESS_FINE_LOCATION and empty content give
        // runtime#setting_dialog#show#ACCESS_FINE_LOCATION, which lowercased is in knownEvents and
        // is not sent.
        String s = lastSegment(permission);
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + page + showInfix + s : normalLaunchPrefix + page + showInfix + s : runtimePrefix + page + showInfix + s + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //node节点的点击率
    public static void reportClick(Context context, String permission, String page, String node, int launch, String content) {
        String s = lastSegment(permission);
        // The node tag sits between page and #click#: page setting_dialog with node #go_setting,
        // at launch 0 with the guide flag set, gives first_launch#setting_dialog#go_setting#click#
        // followed by the segment.
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + page + node + clickInfix + s : normalLaunchPrefix + page + node + clickInfix + s : runtimePrefix + page + node + clickInfix + s + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //已授权的曝光率
    public static void reportGranted(Context context, String page, String permission, int launch, String content) {
        // Here the page follows the permission segment, so a '#'-led tag such as warningDialogTag
        // fits. At launch 1, ACCESS_COARSE_LOCATION with that tag gives
        // runtime#granted#ACCESS_COARSE_LOCATION#warning_dialog. With an empty page it gives
        // runtime#granted#ACCESS_COARSE_LOCATION. Both are blocked.
        String s = lastSegment(permission);
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + grantedPrefix + s + page : normalLaunchPrefix + grantedPrefix + s + page : runtimePrefix + grantedPrefix + s + page + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //申请的曝光率
    public static void reportRequest(Context context, String page, String permission, int launch, String content) {
        String s = lastSegment(permission);
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + requestPrefix + s + page : normalLaunchPrefix + requestPrefix + s + page : runtimePrefix + requestPrefix + s + page + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //权限拒绝
    public static void reportDenied(Context context, String page, String permission, int launch, String content) {
        // Same layout with denied#. At runtime, both location permissions with an empty page or
        // with warningDialogTag land in knownEvents.
        String s = lastSegment(permission);
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + deniedPrefix + s + page : normalLaunchPrefix + deniedPrefix + s + page : runtimePrefix + deniedPrefix + s + page + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //权限永久拒绝
    public static void reportForeverDenied(Context context, String page, String permission, int launch, String content) {
        String s = lastSegment(permission);
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + foreverDeniedPrefix + s + page : normalLaunchPrefix + foreverDeniedPrefix + s + page : runtimePrefix + foreverDeniedPrefix + s + page + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //跳转设置后已同意权限
    public static void reportGoSettingGranted(Context context, String permission, int launch, String content) {
        String s = lastSegment(permission);
        // Chains two prefixes and takes no page: launch 1 with ACCESS_FINE_LOCATION gives
        // runtime#go_setting#granted#ACCESS_FINE_LOCATION, which is blocked; launch 0 ignores
        // content.
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + goSettingPrefix + grantedPrefix + s : normalLaunchPrefix + goSettingPrefix + grantedPrefix + s : runtimePrefix + goSettingPrefix + grantedPrefix + s + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }

    //跳转设置后拒绝权限
    public static void reportGoSettingDenied(Context context, String permission, int launch, String content) {
        String s = lastSegment(permission);
        sendEvent(context, launch == 0 ? showPermissionGuide ? firstLaunchPrefix + goSettingPrefix + deniedPrefix + s : normalLaunchPrefix + goSettingPrefix + deniedPrefix + s : runtimePrefix + goSettingPrefix + deniedPrefix + s + (TextUtils.isEmpty(content) ? "" : "#" + content));
    }


    //node的点击率
    public static void reportClickEvent(Context context, String page, String node) {
        // Takes no launch stage or permission: page privacy_dialog with node agreeTag sends
        // privacy_dialog#agree#click, whereas reportPrivacyAgree sends privacy_dialog#agree.
        sendEvent(context, page + node + "#click");
    }


    //本页的曝光率
    public static void reportShowEvent(Context context, String event) {
        sendEvent(context, event + "#show");
    }


    private static final String authorSuccessEvent = "author_success";
    //授权成功
    public static void reportAuthorSuccess(Context context) {
        // Only the guide flag picks the prefix here; there is no runtime form.
        sendEvent(context, showPermissionGuide ? firstLaunchPrefix + authorSuccessEvent : normalLaunchPrefix + authorSuccessEvent);
    }

    private static final String callAuthorEvent = "call_author";
    //呼起授权
    public static void reportCallAuthor(Context context) {
        sendEvent(context, showPermissionGuide ? firstLaunchPrefix + callAuthorEvent : normalLaunchPrefix + callAuthorEvent);
    }

    //隐私弹框同意点击
    public static void reportPrivacyAgree(Context context) {
        sendEvent(context, privacyDialog + agreeTag);
    }

    //这些事件不上报
    private static final String[] knownEvents = {
            "runtime#denied#access_coarse_location",
            "runtime#denied#access_coarse_location#warning_dialog",
            "runtime#go_setting#granted#access_fine_location",
            "runtime#denied#access_fine_location",
            "runtime#denied#access_fine_location#warning_dialog",
            "runtime#forever_denied#access_coarse_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#granted#access_fine_location#warning_dialog",
            "runtime#request#access_coarse_location",
            "runtime#request#access_coarse_location#warning_dialog",
            "runtime#request#access_fine_location",
            "runtime#request#access_fine_location#warning_dialog",
            "runtime#setting_dialog#go_setting#click#access_coarse_location",
            "runtime#setting_dialog#go_setting#click#access_fine_location",
            "runtime#setting_dialog#not_setting#click#access_coarse_location",
            "runtime#setting_dialog#not_setting#click#access_fine_location",
            "runtime#setting_dialog#show#access_coarse_location",
            "runtime#setting_dialog#show#access_fine_location",
            "runtime#warning_dialog#known#click#access_coarse_location",
            "runtime#warning_dialog#known#click#access_fine_location",
            "runtime#warning_dialog#show#access_coarse_location",
            "runtime#warning_dialog#show#access_fine_location",
            "runtime#go_setting#granted#access_coarse_location",
            "runtime#granted#access_coarse_location",
            "runtime#granted#access_coarse_location#warning_dialog",
            "runtime#granted#access_fine_location",
    };


    private static void sendEvent(Context context, String event) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // The entries are lowercase, so the event is lowercased with Locale.ROOT for the match,
        // but the original casing is what gets sent.
        List<String> asList = Arrays.asList(knownEvents);
        //列表中的事件不上报
        if (asList.contains(event.toLowerCase(Locale.ROOT))){
            return;
        }

        // With no client the event is dropped and not logged; PermissionLog only sees events
        // handed to onEvent.
        IWlbClient wlbClient = WlbStatistic.getAppClient(context);
        if (wlbClient != null) {
            wlbClient.onEvent(event);
            PermissionLog.d(event);
        }
    }

}
