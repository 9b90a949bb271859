/*
 * Holds app-wide constants: fixed literals for the package, channel, build and feature flags, plus
 * string resources read through AppContextProvider. Fields that read resources are computed once,
 * when the class is first initialized, so a context must be available at that moment. The three
 * user-center getters re-read their resource on every call and choose between an online and a test
 * variant.
 */
package com.app.core;

import com.galdetix.env.EnvSwitcher;

import ex.f.R;

public class AppConfig {

  public static final long DEFAULT_ID = 0L;
  public static final String APP_PACKAGE = "com.clean.super";
  
  public static final String CHANNEL = "clean";
  public static final int BUILD_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";

  /**
   * Resolved during class initialization, not on each access, so the value stays fixed for the
   * life of the process.
   */
  public static final String APP_NAME = AppContextProvider.getContext().getString(R.string.app_name);
  public static final String APP_TAG = "cleansuper";

  public static final boolean DEBUG_ENABLED = false;

  public static final boolean LOG_ENABLED = true;

  public static final String PROJECT_CODE = "zyqlgj";

  public static final String APP_SECRET = "YOUR_APP_SECRET";

  public static final boolean ANALYTICS_ENABLED = true;

  public static final boolean TEST_MODE = true;

  public static final boolean FEATURE_SWITCH = false;

  public static final String EXTRA_PARAMS = "";
  
  /**
   * Like APP_NAME, this is read once at class initialization, but from a different R class than
   * the ex.f one.
   */
  public static final String UMENG_KEY = AppContextProvider.getContext().getString(com.zenretec.R.string.umeng_key);
  
  public static final String UMENG_SECRET = AppContextProvider.getContext().getString(com.zenretec.R.string.umeng_message_secret);
  
  public static final String WX_APP_ID = AppContextProvider.getContext().getString(com.zenretec.R.string.wx_app_id);

  public static final String ACCOUNT_MID = AppContextProvider.getContext().getString(com.zenretec.R.string.account_mid);

  /**
   * Queries EnvSwitcher on every call and caches nothing. When the usercenterSDK project
   * environment counts as online, the production resource is returned; otherwise its _test
   * counterpart is returned. getUcAes and getUcKey follow the same pattern.
   */
  public static String getUcAesIv() {
    return EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv("usercenterSDK")) ?
        AppContextProvider.getContext().getString(com.zenretec.R.string.account_uc_aes_iv)
        : AppContextProvider.getContext().getString(com.zenretec.R.string.account_uc_aes_iv_test);
  }
  
  public static String getUcAes() {
    return EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv("usercenterSDK")) ?
        AppContextProvider.getContext().getString(com.zenretec.R.string.account_uc_aes)
        : AppContextProvider.getContext().getString(com.zenretec.R.string.account_uc_aes_test);
  }
  
  public static String getUcKey() {
    return EnvSwitcher.isOnline(EnvSwitcher.getProjectEnv("usercenterSDK")) ?
        AppContextProvider.getContext().getString(com.zenretec.R.string.account_uc_key)
        : AppContextProvider.getContext().getString(com.zenretec.R.string.account_uc_key_test);
  }

}
