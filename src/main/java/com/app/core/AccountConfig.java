/*
 * Fixed account settings: a provider class name, an account type taken from AppConfig.APP_NAME, an
 * email suffix, a flag, and an interval of 3600 seconds (one hour).
 */
package com.app.core;

public class AccountConfig {
    public static final String ACCOUNT_PROVIDER_CLASS = "com.clean.super.os.daemon.accountauthenticator.core.MyAccountProvider";
    public static final String ACCOUNT_TYPE = AppConfig.APP_NAME;
    public static final String EMAIL_SUFFIX = "@mail.example";
    public static final int FLAG = 1;
    public static final long INTERVAL_SECONDS = 3600L;
    public static final String PACKAGE_PREFIX = "com.clean.super";

}
