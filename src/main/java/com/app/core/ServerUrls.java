package com.app.core;

import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;

public class ServerUrls {
    /**
     * Used only when resolveUrl finds no non-online environment.
     */
    private static final String BASE_URL = "https://app.analytics.example";

    /**
     * System property that points the log server at another base URL (scheme, host and port, e.g.
     * http://127.0.0.1:8080): when set it replaces the host of every environment. Local runs and
     * tests set it to a server on this machine before the first upload.
     */
    public static final String BASE_URL_PROPERTY = "log2345.baseUrl";

    //上报数据
    public static final String SEND_DATA_URL = resolveUrl(BASE_URL) + "/index.php?action=sendData";
    //日志上报
    public static final String LOG_SDK_URL = resolveUrl(BASE_URL) + "/index.php?action=logSdk";
    public static final String INSTALL_DATA_URL = resolveUrl(BASE_URL) + "/index.php?action=installData";
    //上报作弊数据
    public static final String CHEAT_DATA_URL = resolveUrl(BASE_URL) + "/index.php?action=cheatData";
    public static final String SESSION_URL = resolveUrl(BASE_URL) + "/index.php?action=session";
    public static final String CHEAT_APP_LIST_URL = resolveUrl(BASE_URL) + "/index.php?action=cheatAppList";
    //获取服务端配置
    public static final String SERVER_CONF_URL = resolveUrl(BASE_URL) + "/index.php?action=serverConf";


    /**
     * 非线上环境时返回对应环境的上报域名，否则返回传入的线上地址
     */
    private static String resolveUrl(String urlOnline) {
        // Runs once per constant during class initialization. Switching the environment after this
        // class loads does not change the URLs.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        String environment = EnvSwitcher.getProjectEnv("switch_log2345_project_name");
        if (!TextUtils.isEmpty(environment) && !EnvSwitcher.isOnline(environment)) {
            return "https://app-stats." + environment + ".example";
        }
        return urlOnline;
    }

}
