/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1;

/** Settings and the signed-in session of the user centre. */
public final class UserCenterConfig {
    public static String MID;
    public static String CHANNEL;
    public static String UCSignSecretKey;
    public static String UCSignSecretIv;
    public static String UCSignKey;
    public static String SDK_VERSION;
    public static String PACKAGE_NAME;
    public static String QQ_APP_ID;
    public static String WECHAT_APP_ID;
    public static String sAliPhoneAuthSecret;
    public static int loginType;
    public static int logoffType;
    public static boolean fastVerifyEnable;
    public static boolean quietLoginEnable;
    public static boolean protocolStatus;
    public static boolean needPermission;
    public static boolean fastVerifyError;
    public static boolean autoSMS;
    public static boolean autoFinish;
    public static boolean isFastVerifyLoadingShow;
    /** The session; empty while nobody is signed in. */
    public static boolean isUserLogin;
    public static String ticket = "";
    public static String cookie = "";
    public static String fp = "";
    public static String syncCode = "";

    private UserCenterConfig() {
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isFastVerifyConfigEnable() {
        return fastVerifyEnable && notEmpty(sAliPhoneAuthSecret);
    }

    public static boolean isWeChatConfigEnable() {
        return notEmpty(WECHAT_APP_ID);
    }

    public static boolean isQQConfigEnable() {
        return notEmpty(QQ_APP_ID);
    }

    /** 1: cancel one account, 2: cancel all accounts, else no cancel page. */
    public static int isLogoffTypeEnable() {
        return logoffType;
    }
}
