/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.config;

/** Start-up settings of the user centre; all empty here, so the manifest's meta-data is used. */
public class UcDefaultConfig {

    public boolean isLoggable() {
        return false;
    }

    public String getMid() {
        return null;
    }

    public String getUcSecretKey() {
        return null;
    }

    public String getUcSecretIv() {
        return null;
    }

    public String getUcSignKey() {
        return null;
    }

    public UiOption getUiOptions() {
        return null;
    }

    public UiOption getDarkUiOptions() {
        return null;
    }

    public String getAppChannel() {
        return null;
    }

    public String getQQAppId() {
        return null;
    }

    public String getWeChatAppId() {
        return null;
    }

    public String getAliPhoneAuthSecret() {
        return null;
    }

    public boolean isFastVerifyEnable() {
        return false;
    }

    public boolean isNeedRequestPermission() {
        return false;
    }

    public int getLoginType() {
        return 0;
    }

    public boolean autoReadSMS() {
        return false;
    }

    /** Look of the login pages. */
    public static class UiOption {
        public static UiOption createDefault() {
            return new UiOption();
        }
    }
}
