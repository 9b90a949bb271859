package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;

/**
 * URL builder that supports environment-aware API host resolution.
 */
public class ServerUrls2 {

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * Project identifier used to look up the per-project environment from {@link EnvSwitcher}.
     */
    public static final String PROJECT_KEY = "super";

    /**
     * System property that points the API at another server: a base URL with scheme, host and
     * port (e.g. http://127.0.0.1:8080). When set it replaces the host of every environment; local
     * runs and tests set it to the stand-in server on this machine.
     */
    public static final String BASE_URL_PROPERTY = "clean.api.baseUrl";

    /** In-memory environment override. */
    public static String envOverride;

    /**
     * Returns the API host domain for the resolved environment.
     */
    public static String getApiHost() {
        // This uses the same host rule as buildBaseUrl, so the two must be changed together.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (!TextUtils.isEmpty(baseUrl)) {
            return Uri.parse(baseUrl).getHost();
        }
        String env = resolveEnv();
        return EnvSwitcher.isOnline(env) ? "super.app.example" : "super." + env + ".test.example";
    }

    /**
     * Resolves the effective environment.
     * In-memory envOverride has highest priority unless it is empty or "normal";
     * the per-project setting from EnvSwitcher is consulted otherwise.
     */
    public static String resolveEnv() {
        // Both null and "normal" fall through to the per-project setting from EnvSwitcher.
        if (!TextUtils.isEmpty(envOverride)
                && !TextUtils.equals(envOverride, "normal")) {
            return envOverride;
        }
        return EnvSwitcher.getProjectEnv(PROJECT_KEY);
    }

    /**
     * Checks whether the given string is non-empty and starts with "http".
     */
    public static boolean isHttpUrl(String url) {
        // Any non-empty string beginning with "http" passes, since "https" also begins with it.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Builds the HTTPS base URL.
     */
    public static String getHttpsBaseUrl() {
        return buildBaseUrl(true);
    }

    /**
     * Sets the environment override in memory.
     */
    public static void setEnvOverride(String env) {
        envOverride = env;
    }

    /**
     * Builds the full HTTP/HTTPS base URL using the resolved environment.
     */
    public static String buildBaseUrl(boolean secure) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        String env = resolveEnv();
        // An offline env such as "dev" gives super.dev.test.example.
        String host = EnvSwitcher.isOnline(env) ? "super.app.example" : "super." + env + ".test.example";
        return (secure ? HTTPS_PREFIX : HTTP_PREFIX) + host;
    }
}
