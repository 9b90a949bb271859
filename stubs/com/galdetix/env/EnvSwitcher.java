/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env;

import android.content.Context;
import android.text.TextUtils;

public final class EnvSwitcher {
    /** The one environment. */
    public static final String ONLINE = "online";

    private EnvSwitcher() {
    }

    public static void init(Context context) {
    }

    public static void register(String projectName, String switchKey) {
    }

    /** The real SDK opens its environment settings page; with one environment there is nothing to set. */
    public static void openEnvSettings() {
    }

    public static String getProjectEnv(String projectKey) {
        return ONLINE;
    }

    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || ONLINE.equals(env);
    }
}
