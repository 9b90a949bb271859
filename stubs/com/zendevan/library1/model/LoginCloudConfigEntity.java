/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.model;

/** Login settings the user centre serves. */
public class LoginCloudConfigEntity {
    public SdkConfig sdkConfig = new SdkConfig();
    public NeConfig neConfig;
    private long localSaveTimeStamp = -1;
    private int loginType;
    private int logoffType;

    public long getLocalSaveTimeStamp() {
        return localSaveTimeStamp;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getLogoffType() {
        return logoffType;
    }

    public static class SdkConfig {
        private boolean needShanyan;
        private boolean quietLogin;
        private boolean protocolStatus;
        private long refreshTime;

        public boolean isNeedShanyan() {
            return needShanyan;
        }

        public boolean isQuietLogin() {
            return quietLogin;
        }

        public boolean isProtocolStatus() {
            return protocolStatus;
        }

        /** Seconds before the settings are fetched again. */
        public long getRefreshTime() {
            return refreshTime;
        }
    }

    /** Captcha settings. */
    public static class NeConfig {
    }
}
